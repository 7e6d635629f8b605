// Stands in for ConsumeResponseListener of Google Play Billing: a() is onConsumeResponse.
package com.android.billingclient.api;

public interface h_2 {
    void a(f_2 billingResult, String purchaseToken);
}
