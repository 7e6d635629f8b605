// Stands in for BillingFlowParams of Google Play Billing: e() is newBuilder(), the builder's b()
// is setSkuDetails and a() build().
package com.android.billingclient.api;

public class e_2 {
    final SkuDetails skuDetails;

    private e_2(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static a_2 e() {
        return new a_2();
    }

    public static class a_2 {
        private SkuDetails skuDetails;

        public a_2 b(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public e_2 a() {
            return new e_2(skuDetails);
        }
    }
}
