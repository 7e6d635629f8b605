// Stands in for Twilio Programmable Voice (com.twilio:voice-android 3.x) Call: a call made by
// accepting a CallInvite. It connects and disconnects through its Listener's states, each
// reported on the main thread; mute holds the microphone state of the call.
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

public class Call {
    /**
     * Lacks RINGING and RECONNECTING, which Twilio's Call.State has.
     */
    public enum State { CONNECTING, CONNECTED, DISCONNECTED }

    public interface Listener {
        void onRinging(Call call);

        void onConnected(Call call);

        void onConnectFailure(Call call, CallException error);

        void onDisconnected(Call call, CallException error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private State state = State.CONNECTING;
    private boolean muted;

    Call(Listener listener) {
        this.listener = listener;
    }

    /** Connects the accepted call, or fails it when the invite is no longer pending. */
    void connect(final boolean invitePending) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.CONNECTING) {
                    return;
                }
                if (invitePending) {
                    state = State.CONNECTED;
                    listener.onConnected(Call.this);
                } else {
                    state = State.DISCONNECTED;
                    listener.onConnectFailure(Call.this, new CallException(31603, "Call invite is no longer pending"));
                }
            }
        });
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Call.this, null);
            }
        });
    }

    public void mute(boolean mute) {
        // Only stores the flag, unlike Twilio, which stops sending microphone audio.
        this.muted = mute;
    }
}
