// Stands in for the pjsua2 Android sample's app classes (org.pjsip.pjsua2.app.MyApp): starts the
// stack with the app's observer, creates accounts, and re-registers them after a network change.
package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.AccountConfig;

import java.util.ArrayList;

public class MyApp {
    static MyAppObserver observer;
    private final ArrayList<MyAccount> accList = new ArrayList<>();

    public void init(MyAppObserver obs) {
        observer = obs;
    }

    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        accList.add(acc);
        return acc;
    }

    /** After an IP change each account registers again from its new address. */
    public void handleNetworkChange() {
        for (MyAccount acc : accList) {
            try {
                acc.modify(acc.cfg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
