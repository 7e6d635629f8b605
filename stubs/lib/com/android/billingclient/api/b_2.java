// Stands in for BillingClient of Google Play Billing (com.android.billingclient:billing, served
// only from Google's own repository). It answers as a store where nobody pays: it connects when the
// Play Store app is on the device (else BILLING_UNAVAILABLE), lists the products asked for with
// their prices, and every purchase flow ends with no purchase (USER_CANCELED). A purchase exists
// only when a test calls completePurchase; it stays owned until consumed.
// e() is newBuilder(context); the builder's c() is setListener, b() enablePendingPurchases, a()
// build(). b() is endConnection, c() isReady, h() startConnection, a() consumeAsync,
// g() querySkuDetailsAsync, d() launchBillingFlow, f() queryPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b_2 {
    /** Product ids the store sells end in a number N; the price is N dollars less a cent. */
    private static final Pattern PRODUCT = Pattern.compile(".*\\.(\\d+)$");
    /** Purchases of the store account not consumed yet. */
    private static final List<Purchase> OWNED = Collections.synchronizedList(new ArrayList<>());
    /** Connected clients, which hear of purchases. */
    private static final List<b_2> CONNECTED = Collections.synchronizedList(new ArrayList<>());

    private final Context context;
    private final j_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private b_2(Context context, j_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public static a_2 e(Context context) {
        return new a_2(context);
    }

    public static class a_2 {
        private final Context context;
        private j_2 listener;

        a_2(Context context) {
            this.context = context;
        }

        public a_2 c(j_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 b() {
            return this;
        }

        /**
         * build() checks nothing in this stub. The Play Billing library's build() throws
         * IllegalArgumentException when no purchases listener is set or when
         * enablePendingPurchases was not called.
         */
        public b_2 a() {
            return new b_2(context, listener);
        }
    }

    public void b() {
        ready = false;
        CONNECTED.remove(this);
    }

    public boolean c() {
        return ready;
    }

    public void h(d_2 stateListener) {
        boolean storePresent;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            storePresent = true;
        } catch (PackageManager.NameNotFoundException e) {
            storePresent = false;
        }
        if (storePresent) {
            ready = true;
            CONNECTED.add(this);
            handler.post(() -> stateListener.l(new f_2(0, "")));
        } else {
            handler.post(() -> stateListener.l(new f_2(3, "Billing service unavailable on device.")));
        }
    }

    public void g(k_2 params, l_2 detailsListener) {
        if (!ready) {
            handler.post(() -> detailsListener.a(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            Matcher m = PRODUCT.matcher(sku);
            // Products of type subs are never listed here, unlike in the library, which asks
            // Google Play for them.
            if ("inapp".equals(params.type) && m.matches()) {
                long micros = Long.parseLong(m.group(1)) * 1_000_000L - 10_000L;
                try {
                    found.add(new SkuDetails(new JSONObject()
                            .put("productId", sku)
                            .put("type", params.type)
                            .put("price", NumberFormat.getCurrencyInstance(Locale.US).format(micros / 1_000_000.0))
                            .put("price_amount_micros", micros)
                            .put("price_currency_code", "USD")
                            .put("title", sku)
                            .put("description", "Credits pack " + m.group(1))
                            .toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        handler.post(() -> detailsListener.a(new f_2(0, ""), found));
    }

    public f_2 d(Activity activity, e_2 params) {
        if (!ready) {
            return disconnected();
        }
        String sku = params.skuDetails.d();
        for (Purchase owned : owned()) {
            if (owned.g().equals(sku)) {
                f_2 result = new f_2(7, "Item is already owned.");
                handler.post(() -> listener.j(result, null));
                return result;
            }
        }
        // Nobody pays in this store: the flow ends without a purchase.
        handler.post(() -> listener.j(new f_2(1, "User canceled."), null));
        return new f_2(0, "");
    }

    public void a(g_2 params, h_2 consumeListener) {
        if (!ready) {
            handler.post(() -> consumeListener.a(disconnected(), params.purchaseToken));
            return;
        }
        Purchase consumed = null;
        for (Purchase owned : owned()) {
            if (owned.e().equals(params.purchaseToken)) {
                consumed = owned;
            }
        }
        f_2 result = consumed != null && OWNED.remove(consumed)
                ? new f_2(0, "") : new f_2(8, "Item not owned.");
        handler.post(() -> consumeListener.a(result, params.purchaseToken));
    }

    public Purchase.a_2 f(String type) {
        if (!ready) {
            // When not connected, the result holds a null list and no response code, unlike the
            // library, whose PurchasesResult reports SERVICE_DISCONNECTED.
            return new Purchase.a_2(null);
        }
        return new Purchase.a_2("inapp".equals(type) ? owned() : new ArrayList<>());
    }

    /**
     * For tests only: the store account pays for the product, as when a payment completes in the
     * Play Store. The purchase is owned until consumed and every connected client hears of it.
     */
    public static Purchase completePurchase(String productId) {
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                    .put("acknowledged", false)
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            // The signature here is a Base64 SHA-256 digest of the JSON, not an RSA signature from
            // Google Play, so checking it against the app's public key would fail.
            Purchase purchase = new Purchase(json, Base64.getEncoder().encodeToString(digest));
            OWNED.add(purchase);
            List<b_2> clients;
            synchronized (CONNECTED) {
                clients = new ArrayList<>(CONNECTED);
            }
            for (b_2 client : clients) {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                client.handler.post(() -> client.listener.j(new f_2(0, ""), list));
            }
            return purchase;
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Purchase> owned() {
        synchronized (OWNED) {
            return new ArrayList<>(OWNED);
        }
    }

    private static f_2 disconnected() {
        return new f_2(-1, "Service disconnected.");
    }
}
