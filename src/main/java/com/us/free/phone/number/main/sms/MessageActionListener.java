/*
 * Callback receiving a tapped message's colour, address, id, read state, folder and text.
 */
package com.us.free.phone.number.main.sms;

public interface MessageActionListener
{
    public void onMessageAction(int color, String address, long id, String readState, String
            folderName, String message);
}
