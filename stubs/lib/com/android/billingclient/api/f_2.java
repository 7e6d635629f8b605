// Stands in for BillingResult of Google Play Billing (com.android.billingclient:billing, served
// only from Google's own repository): a response code and its debug message. b() is
// getResponseCode(), a() getDebugMessage(). Codes: 0 OK, 1 USER_CANCELED, 3 BILLING_UNAVAILABLE,
// 7 ITEM_ALREADY_OWNED, 8 ITEM_NOT_OWNED, -1 SERVICE_DISCONNECTED.
package com.android.billingclient.api;

public class f_2 {
    private final int responseCode;
    private final String debugMessage;

    f_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }
}
