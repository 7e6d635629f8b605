// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.CallInfo): a snapshot of a
// call's state.
package org.pjsip.pjsua2;

public class CallInfo {
    private final pjsip_inv_state state;
    CallInfo(pjsip_inv_state state) {
        this.state = state;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return state.text;
    }
}
