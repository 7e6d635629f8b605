// Stands in for Purchase of Google Play Billing: a purchase as the store reports it, read from its
// JSON, with the store's signature. c() is getOriginalJson(), d() getPurchaseState() (1 PURCHASED,
// 2 PENDING; the JSON's purchaseState 4 is pending), g() getSku(), b() getOrderId(),
// e() getPurchaseToken(), f() getSignature(). a_2 is PurchasesResult, its a() getPurchasesList().
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String c() {
        return originalJson;
    }

    public int d() {
        return json.optInt("purchaseState", 0) == 4 ? 2 : 1;
    }

    public String g() {
        return json.optString("productId");
    }

    public String b() {
        return json.optString("orderId");
    }

    public String e() {
        return json.optString("purchaseToken");
    }

    public String f() {
        return signature;
    }

    /**
     * In this stub it holds only the list, unlike the library's PurchasesResult, which also
     * carries the BillingResult and the response code of the query.
     */
    public static class a_2 {
        private final List<Purchase> purchases;

        a_2(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> a() {
            return purchases;
        }
    }
}
