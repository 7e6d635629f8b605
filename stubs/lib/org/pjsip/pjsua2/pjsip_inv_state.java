// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.pjsip_inv_state): the states an
// INVITE session passes through, with pjsip's own names for them.
package org.pjsip.pjsua2;

public enum pjsip_inv_state {
    PJSIP_INV_STATE_CALLING("CALLING"),
    PJSIP_INV_STATE_EARLY("EARLY"),
    PJSIP_INV_STATE_CONFIRMED("CONFIRMED"),
    PJSIP_INV_STATE_DISCONNECTED("DISCONNCTD");

    final String text;

    pjsip_inv_state(String text) {
        this.text = text;
    }
}
