// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.Account, libpjsua2.so) and the
// SIP registrar it talks to: modify() sends a REGISTER for the account's id URI to its registrar
// URI; the registrar answers 200 OK when the account holds a Digest credential with a password for
// its own user (realm "*" or the registrar's host), else 401. The answer comes back through
// onRegState on pjsua's worker thread, as with the library. Without a registrar URI nothing is sent.
package org.pjsip.pjsua2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Account {
    static final Pattern SIP_URI = Pattern.compile("sip:([^@\\s:]+)@([^:\\s;]+)(?::(\\d+))?");

    private volatile boolean registered;
    private volatile boolean deleted;

    /**
     * Works without a prior create(), which pjsua2 requires before an account can be modified.
     */
    public void modify(AccountConfig cfg) throws Exception {
        if (deleted) {
            throw new Exception("PJ_EINVAL: account deleted");
        }
        if (cfg.regConfig.registrarUri.isEmpty()) {
            return;
        }
        Matcher id = SIP_URI.matcher(cfg.idUri);
        Matcher registrar = SIP_URI.matcher(cfg.regConfig.registrarUri);
        if (!id.matches() || !registrar.matches()) {
            throw new Exception("PJSIP_EINVALIDURI: " + cfg.idUri + " / " + cfg.regConfig.registrarUri);
        }
        String user = id.group(1);
        String host = registrar.group(2);
        int expiration = cfg.regConfig.timeoutSec;
        Endpoint.post(() -> {
            if (deleted) {
                return;
            }
            boolean authorized = false;
            for (AuthCredInfo cred : cfg.sipConfig.getAuthCreds()) {
                authorized |= "Digest".equals(cred.scheme) && ("*".equals(cred.realm) || host.equals(cred.realm))
                        && user.equals(cred.username) && cred.data != null && !cred.data.isEmpty();
            }
            registered = authorized;
            if (authorized) {
                onRegState(pjsip_status_code.PJSIP_SC_OK, "OK", expiration);
            } else {
                onRegState(pjsip_status_code.PJSIP_SC_UNAUTHORIZED, "Unauthorized", expiration);
            }
        });
    }

    boolean isRegistered() {
        return registered && !deleted;
    }

    /** Unregisters and frees the account; no callback follows. */
    public void delete() {
        deleted = true;
        registered = false;
    }

    /** Registration outcome, on pjsua's worker thread. */
    protected void onRegState(pjsip_status_code code, String reason, int expiration) {
    }
}
