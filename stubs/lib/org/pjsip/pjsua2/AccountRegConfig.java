// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.AccountRegConfig): where an
// account registers, and for how long (pjsua's default of 300 s).
package org.pjsip.pjsua2;

public class AccountRegConfig {
    String registrarUri = "";
    int timeoutSec = 300;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }
}
