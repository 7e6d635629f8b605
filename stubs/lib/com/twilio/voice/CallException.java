// Stands in for Twilio Programmable Voice (com.twilio:voice-android 3.x) CallException: the error a
// call reports to its listener, with a code and a message.
package com.twilio.voice;

public class CallException extends Exception {
    private final int errorCode;

    public CallException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
