// Stands in for the pjsua2 Android sample's app classes (org.pjsip.pjsua2.app.MyAppObserver): what
// the SIP stack reports to the app.
package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.pjsip_status_code;

public interface MyAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState(MyCall call);

    void notifyBuddyState(MyBuddy buddy);

    void notifyChangeNetwork();
}
