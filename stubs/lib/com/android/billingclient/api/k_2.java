// Stands in for SkuDetailsParams of Google Play Billing: c() is newBuilder(), the builder's b()
// is setSkusList, c() setType and a() build().
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class k_2 {
    final List<String> skus;
    final String type;

    private k_2(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus = new ArrayList<>();
        private String type;

        public a_2 b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a_2 c(String type) {
            this.type = type;
            return this;
        }

        public k_2 a() {
            return new k_2(skus, type);
        }
    }
}
