// Stands in for SkuDetails of Google Play Billing: a product as the store lists it, read from its
// JSON. d() is getSku(), c() getPrice(), b() getOriginalJson(), a() getDescription().
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String d() {
        return json.optString("productId");
    }

    public String c() {
        return json.optString("price");
    }

    public String b() {
        return originalJson;
    }

    public String a() {
        return json.optString("description");
    }
}
