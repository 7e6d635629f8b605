// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.CallOpParam): the options of a
// call operation, e.g. the status code a hang-up answers with.
package org.pjsip.pjsua2;

public class CallOpParam {
    pjsip_status_code statusCode;

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }
}
