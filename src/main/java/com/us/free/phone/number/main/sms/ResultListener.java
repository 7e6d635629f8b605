/*
 * Callback reporting whether an operation succeeded or failed, with no other data.
 */
package com.us.free.phone.number.main.sms;

public interface ResultListener
{
    void onSuccess();
    void onFailure();
}
