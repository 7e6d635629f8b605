// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.AccountConfig): an account's
// identity, registrar, credentials and NAT/video settings.
package org.pjsip.pjsua2;

public class AccountConfig {
    int priority;
    String idUri = "";
    final AccountRegConfig regConfig = new AccountRegConfig();
    final AccountSipConfig sipConfig = new AccountSipConfig();
    final AccountNatConfig natConfig = new AccountNatConfig();
    final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    /** Frees the native copy; the Java object keeps its values. */
    public void delete() {
    }
}
