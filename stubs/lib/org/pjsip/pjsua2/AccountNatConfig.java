// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.AccountNatConfig): an account's
// NAT settings (ICE on or off).
package org.pjsip.pjsua2;

public class AccountNatConfig {
    boolean iceEnabled;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }
}
