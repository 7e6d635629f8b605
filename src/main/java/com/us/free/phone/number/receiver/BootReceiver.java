/*
 * Starts BackgroundService for every broadcast this receiver gets, whatever the intent's action.
 * Any exception from starting the service is printed and swallowed, so it never propagates out of
 * onReceive.
 */
package com.us.free.phone.number.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.us.free.phone.number.service.BackgroundService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BackgroundService.start(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
