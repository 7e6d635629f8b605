/*
 * Broadcast receiver that reads the call-state string carried in the intent's
 * TelephonyManager.EXTRA_STATE extra.
 */
package com.us.free.phone.number.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
    }
}
