// Stands in for SkuDetailsResponseListener of Google Play Billing: a() is onSkuDetailsResponse.
package com.android.billingclient.api;

import java.util.List;

public interface l_2 {
    void a(f_2 billingResult, List<SkuDetails> skuDetailsList);
}
