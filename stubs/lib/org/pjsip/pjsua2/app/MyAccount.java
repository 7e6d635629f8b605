// Stands in for the pjsua2 Android sample's app classes (org.pjsip.pjsua2.app.MyAccount): an
// account that keeps its config and hands its registration outcome to the app's observer.
package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.pjsip_status_code;

public class MyAccount extends Account {
    public AccountConfig cfg;

    MyAccount(AccountConfig config) {
        cfg = config;
    }

    @Override
    protected void onRegState(pjsip_status_code code, String reason, int expiration) {
        MyApp.observer.notifyRegState(code, reason, expiration);
    }
}
