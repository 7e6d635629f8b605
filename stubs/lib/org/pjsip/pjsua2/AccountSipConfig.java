// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.AccountSipConfig): an account's
// credentials.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }
}
