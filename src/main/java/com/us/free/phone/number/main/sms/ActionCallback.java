/*
 * Callback with one method for accepting and one for declining.
 */
package com.us.free.phone.number.main.sms;

public interface ActionCallback
{
    void onAccept();

    void onDecline();
}
