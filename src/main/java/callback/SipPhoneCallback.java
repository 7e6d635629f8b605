/*
 * Success hands over the GetSipPhoneResponse; failure carries no reason.
 */
package callback;

import com.free.base.bean.response.GetSipPhoneResponse;

/**
 * Outcome of leasing a SIP line for a call.
 */
public interface SipPhoneCallback {
    void onSuccess(GetSipPhoneResponse response);

    void onFailure();
}
