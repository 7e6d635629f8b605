// Stands in for the pjsua2 Android sample's app classes (org.pjsip.pjsua2.app.MyCall): a call that
// hands its state changes to the app's observer.
package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.Call;

public class MyCall extends Call {

    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    protected void onCallState() {
        MyApp.observer.notifyCallState(this);
    }
}
