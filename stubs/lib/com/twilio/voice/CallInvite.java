// Stands in for Twilio Programmable Voice (com.twilio:voice-android 3.x) CallInvite: the incoming
// call a push delivers, carried as a Parcelable. accept() answers it with a Call that connects
// through the listener; reject() declines it. An invite is answered or declined once.
package com.twilio.voice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class CallInvite implements Parcelable {
    private final String from;
    private boolean pending = true;

    public CallInvite(String from) {
        this.from = from;
    }

    protected CallInvite(Parcel in) {
        this.from = in.readString();
        this.pending = in.readInt() == 1;
    }

    public String getFrom() {
        return from;
    }

    public Call accept(Context context, Call.Listener listener) {
        Call call = new Call(listener);
        // No signaling reaches any server, unlike Twilio: the Call connects on the main looper
        // only if the invite was still pending.
        call.connect(pending);
        pending = false;
        return call;
    }

    public void reject(Context context) {
        pending = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeInt(pending ? 1 : 0);
    }

    public static final Creator<CallInvite> CREATOR = new Creator<CallInvite>() {
        @Override
        public CallInvite createFromParcel(Parcel in) {
            return new CallInvite(in);
        }

        @Override
        public CallInvite[] newArray(int size) {
            return new CallInvite[size];
        }
    };
}
