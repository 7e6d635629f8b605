// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.pjsip_status_code, the
// typesafe-enum form of pjsip_status_code): the SIP status codes the stand-in SIP stack reports.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_OK(200),
    PJSIP_SC_UNAUTHORIZED(401),
    PJSIP_SC_DECLINE(603);

    private final int value;

    pjsip_status_code(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
