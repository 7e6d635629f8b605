// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.Call, libpjsua2.so) and the far
// end of a call: makeCall sends the INVITE to a sip: URI; the server takes it from a registered
// account, so the call goes CALLING, EARLY (180 Ringing), CONFIRMED (200 OK), and refuses it
// otherwise (DISCONNECTED). hangup ends the call (DISCONNECTED). Every state change comes through
// onCallState on pjsua's worker thread, as with the library.
package org.pjsip.pjsua2;

import java.util.concurrent.atomic.AtomicInteger;

public class Call {
    private static final AtomicInteger nextId = new AtomicInteger();

    private final Account account;
    private int id;
    private volatile pjsip_inv_state state;
    private volatile boolean deleted;

    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() throws Exception {
        if (deleted || state == null) {
            throw new Exception("PJ_EINVAL: no call");
        }
        return new CallInfo(state);
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (deleted || state != null) {
            throw new Exception("PJ_EINVALIDOP: call already made");
        }
        if (!Account.SIP_URI.matcher(dstUri).matches()) {
            throw new Exception("PJSIP_EINVALIDURI: " + dstUri);
        }
        id = nextId.getAndIncrement();
        state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        Endpoint.post(() -> {
            notifyState();
            if (account.isRegistered()) {
                change(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
                change(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
            } else {
                change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
            }
        });
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (deleted || state == null) {
            throw new Exception("PJ_EINVALIDOP: no call");
        }
        Endpoint.post(() -> change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED));
    }

    /** Sends the digits as DTMF; only a confirmed call carries them. */
    public void dialDtmf(String digits) throws Exception {
        if (deleted || state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new Exception("PJ_EINVALIDOP: call not confirmed");
        }
    }

    /** Frees the call; no callback follows. */
    public void delete() {
        deleted = true;
    }

    private void change(pjsip_inv_state newState) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            return;
        }
        state = newState;
        notifyState();
    }

    private void notifyState() {
        if (!deleted) {
            onCallState();
        }
    }

    /** State change, on pjsua's worker thread. */
    protected void onCallState() {
    }
}
