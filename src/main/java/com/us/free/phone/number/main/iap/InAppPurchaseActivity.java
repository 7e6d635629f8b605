/*
 * Sells four fixed credit packs through a billing client built and connected at startup. When l
 * gets result code 0, product details fill a two-column grid sorted by credits, and old purchases
 * are checked for one to restore. Tapping a pack registers with ServerApi, then launches a
 * purchase from the pack's stored JSON. Each purchase with d() equal to 1 is saved to prefs,
 * consumed, then sent to the server to add credits. Only an errcode 0 reply clears that prefs
 * record; any other outcome offers a retry that resends the same order.
 */
package com.us.free.phone.number.main.iap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ServerApi;
import analytics.Analytics;
import org.greenrobot.eventbus.EventBus;
import network.ResponseCallback;
import dialog.AddCreditsDialog;
import events.AddPointsEvent;
import http.HttpManager;
import callbacks.RegisterCallback;
import logging.Logger;
import app.prefs.AppPrefs;
import app.rating.RateHelper;
import report.PurchaseReporter;
import toast.ToastUtils;
import utils.ResponseDecoder;
import codec.SimCountryUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;
import com.free.base.BaseActivity;
import com.free.base.bean.response.PointsResponse;
import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.PrefsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.us.free.phone.number.R;
import com.us.free.phone.number.bean.IapItem;
import com.us.free.phone.number.view.CreditsToolBar;
import com.us.free.phone.number.view.RecyclerItemDecoration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Implements d_2 and j_2 so the billing client built in setupBillingClient can call back into l, r
 * and j below, since this activity is passed to the builder and to h.
 */
public class InAppPurchaseActivity extends BaseActivity implements d_2, j_2 {

    private RecyclerView recyclerView;
    private IapAdapter iapAdapter;

    /**
     * Replaced with a new set on every restorePurchases call and only read there.
     */
    private HashSet<Purchase> pendingPurchases;
    /**
     * Backing list shared with iapAdapter. querySkuDetails clears and refills it in place, so the
     * adapter's reference stays valid and only needs notifyDataSetChanged.
     */
    private List<IapItem> iapItems = new ArrayList<>();
    /**
     * Maps product id to credit amount. It is read both to sort the grid and to set the points
     * sent to the server, so every id queried in querySkuDetails needs an entry here.
     */
    private Map<String, Integer> skuCredits = new HashMap<>();

    /**
     * Built once in setupBillingClient and used by every billing call in this activity.
     */
    private b_2 billingClient;
    private CreditsToolBar creditsToolBar;
    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private AddCreditsDialog creditsDialog;

    public InAppPurchaseActivity() {
        super(R.layout.activity_in_app_purchase);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InAppPurchaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // A pack's price text comes from the store, but its credit amount comes only from this
        // table; for example, the .5 id grants 35,000.
        skuCredits.put("com.us.free.phone.number.3", 21_000);
        skuCredits.put("com.us.free.phone.number.5", 35_000);
        skuCredits.put("com.us.free.phone.number.10", 70_000);
        skuCredits.put("com.us.free.phone.number.30", 210_000);

        creditsToolBar = findViewById(R.id.toolbar);
        creditsToolBar.setTitle(getTitle().toString());
        findViewById(R.id.back_image_button).setOnClickListener(v -> finish());

        // Starts the connection and shows the progress dialog that l or r later dismisses.
        setupBillingClient();

        recyclerView = findViewById(R.id.recycler_view);
        // Two columns, matching the 2 passed to RecyclerItemDecoration below, which gets 16 dp
        // converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        iapAdapter = new IapAdapter(iapItems);
        iapAdapter.isFirstOnly(false);
        RecyclerItemDecoration itemDecoration = new RecyclerItemDecoration(DisplayUtils.dpToPx(16.0F), 2);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(iapAdapter);
        // Looks up the clicked pack by adapter position in iapItems, the same list the adapter
        // shows, and starts the purchase for it.
        iapAdapter.setOnItemClickListener((adapter, view, position) -> {
            IapItem iapItem = iapItems.get(position);
            if (iapItem != null) {
                startPurchase(iapItem);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Calls b() on the client only when setupBillingClient has built one.
        if (billingClient != null) {
            billingClient.b();
        }
        // A dialog still showing when its activity is destroyed leaks its window, so the credits
        // dialog is dismissed first.
        if (creditsDialog != null && creditsDialog.isShowing()) {
            creditsDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Receives a result from the billing client. Only code 0 goes on to load products and check
     * old purchases, code 3 shows the unavailable toast, and every branch dismisses the progress
     * dialog shown by setupBillingClient.
     */
    @Override
    public void l(f_2 billingClientResult) {
        int responseCode = billingClientResult.b();
        if (responseCode == 0) {
            querySkuDetails();
            restorePurchases();
        } else if (responseCode == 3) {
            ToastUtils.show(this, R.string.iab_billing_unavailable);
        } else {
            ToastUtils.show(this, R.string.billing_error);
            Logger.error("billingClient setup error : " + billingClientResult.a());
        }
        dismissKProgressDialog();
    }

    /**
     * Gets a result and purchase list from the billing client. Each purchase is sent to
     * PurchaseReporter with its c() string; purchases with d() of 1 are consumed, and those with
     * d() of 2 only raise the pending snackbar.
     */
    @Override
    public void j(f_2 billingClientResult, List<Purchase> list) {
        if (billingClientResult.b() == 0 && list != null) {
            for (Purchase purchase : list) {
                PurchaseReporter.reportPurchaseUpdated(this, purchase.c());
                if (purchase.d() == 1) {
                    consumePurchase(purchase);
                    return;
                } else if (purchase.d() == 2) {
                    showPendingPurchaseSnackbar();
                }
            }
        } else if (billingClientResult.b() == 7) {
            ToastUtils.show(this, R.string.iap_item_already_owned);
            // Handle an error caused by a user trying to purchase an item that is already owned.
            restorePurchases();
        } else if (billingClientResult.b() != 1) {
            // Handle any other error response codes.
            Logger.error("onPurchasesUpdated " + billingClientResult.a());
            ToastUtils.show(this, R.string.billing_restore_error);
        }
    }

    /**
     * Runs when the client calls r(). It shows an error, drops the progress dialog and tries to
     * connect again.
     */
    @Override
    public void r() {
        ToastUtils.show(this, R.string.billing_error);
        dismissKProgressDialog();

        connectBilling();
    }

    /**
     * Calls h(this) only when c() returns false, so a client for which c() is true is left alone;
     * it returns whether h was called.
     */
    private boolean connectBilling() {
        boolean result = false;
        Logger.debug("billingClient, re-connecting to billing service");
        if (!billingClient.c()) {
            billingClient.h(this);
            result = true;
        }
        return result;
    }

    /**
     * Only purchases whose d() is 1 go on. Product, order and token are written to prefs before
     * the consume request, and that record stays until grantCredits gets errcode 0 and clears it.
     */
    private void consumePurchase(final Purchase purchase) {
        if (purchase.d() != 1) {
            return;
        }

        savePendingRefill(purchase.g(), purchase.b(), purchase.e());
        Logger.debug("jdoe consumeAndGrantPurchase originalJson " + purchase.c());
        // The consume parameters carry only the e() value, the same one saved to prefs as the
        // token.
        g_2 consumeParams = g_2.b()
                .b(purchase.e())
                .a();

        billingClient.a(consumeParams, new h_2() {
            @Override
            public void a(f_2 billingResult, String purchaseToken) {
                // The server is asked to add credits only when the consume result code is 0.
                // Otherwise the user sees refill_error and the prefs record stays set.
                if (billingResult.b() == 0) {
                    PurchaseReporter.reportConsumeSuccess(InAppPurchaseActivity.this, purchase.g());
                    submitPurchaseAsync(purchase);
                } else {
                    ToastUtils.show(InAppPurchaseActivity.this, R.string.refill_error);
                    PurchaseReporter.reportConsumeFailed(InAppPurchaseActivity.this, purchase.g());
                    Logger.error(billingResult.a());
                }
            }
        });
    }

    /**
     * Reads the five purchase fields on a new thread, then posts grantCredits back to the UI
     * thread, since grantCredits shows a progress dialog and may open an alert dialog.
     */
    private void submitPurchaseAsync(final Purchase purchase) {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    final String orderId = purchase.b();
                    final String token = purchase.e();
                    final String originalJson = purchase.c();
                    final String signature = purchase.f();
                    final String productId = purchase.g();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grantCredits(productId, orderId, token, originalJson, signature);
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the DialogInterface.OnClickListener signature so it can be passed as this::openFeedback;
     * both arguments are unused.
     */
    private void openFeedback(DialogInterface dialog, int which) {
        Analytics.logEvent("Me_Credit_Feedback");
        RateHelper.shareFeedbackEmail(this, 2);
    }

    /**
     * The ids requested here must match the keys in skuCredits, because credit amounts are looked
     * up by each returned product id.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("com.us.free.phone.number.3");
        skuList.add("com.us.free.phone.number.5");
        skuList.add("com.us.free.phone.number.10");
        skuList.add("com.us.free.phone.number.30");

        k_2.a_2 params = k_2.c();
        params.b(skuList).c("inapp");
        billingClient.g(params.a(), new l_2() {
            @Override
            public void a(f_2 billingResult, List<SkuDetails> skuDetailsList) {
                // A null list leaves the current grid as it is, while a non-null list replaces it
                // entirely.
                if (skuDetailsList == null) {
                    return;
                }

                iapItems.clear();
                for (SkuDetails skuDetails : skuDetailsList) {
                    IapItem iapItem = new IapItem();
                    iapItem.setProductId(skuDetails.d());
                    iapItem.setFormatPrice(skuDetails.c());
                    // The full product JSON is kept on the item so startPurchase can rebuild a
                    // SkuDetails from it later.
                    iapItem.setOriginalJson(skuDetails.b());

                    try {
                        Logger.debug("skuDetails.productId = " + skuDetails.d() + " skuDetails.description = " + skuDetails.a());
                        int newCredits = skuCredits.get(skuDetails.d());
                        iapItem.setNewCredits(newCredits);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    iapItems.add(iapItem);
                }

                // Sorts ascending by credits. For example, 21,000 - 35,000 = -14,000 puts the .3
                // pack before the .5 pack, so the grid runs .3, .5, .10, .30.
                Collections.sort(iapItems, new Comparator<IapItem>() {
                    @Override
                    public int compare(IapItem o1, IapItem o2) {
                        return o1.getNewCredits() - o2.getNewCredits();
                    }
                });
                iapAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Registers with ServerApi before every purchase. Only on success is the purchase launched
     * through the client's d(); a failure just shows the connection error toast.
     */
    private void startPurchase(final IapItem item) {
        ServerApi.getInstance().register(new RegisterCallback() {
            @Override
            public void onFailure() {
                showServerConnectionErrorToast();
            }

            @Override
            public void onSuccess() {
                SkuDetails skuDetails;
                try {
                    // Rebuilt from the JSON saved in querySkuDetails; a JSONException is only
                    // logged, and no purchase starts.
                    skuDetails = new SkuDetails(item.getOriginalJson());
                    e_2 flowParams = e_2.e()
                            .b(skuDetails)
                            .a();
                    billingClient.d(InAppPurchaseActivity.this, flowParams);
                } catch (JSONException e) {
                    Logger.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches purchases of type inapp from the client, looking for one whose d() is 1 to offer
     * through the restore snackbar.
     */
    private void restorePurchases() {
        pendingPurchases = new HashSet<>();
        Purchase.a_2 purchasesResult = billingClient.f("inapp");
        if (purchasesResult.a() != null) {
            pendingPurchases.addAll(purchasesResult.a());
            // Walks the set, dropping entries whose d() is not 1 until the first with 1 is found.
            // That one gets the snackbar and the walk stops, so at most one restore is offered per
            // call, chosen by HashSet order rather than list order.
            for (Iterator<Purchase> iterator = pendingPurchases.iterator(); iterator.hasNext(); ) {
                Purchase purchase = iterator.next();
                if (purchase.d() == 1) {
                    // 发现有未处理的消费，弹出snackbar
                    showRestorePurchaseSnackbar(purchase);
                    break;
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Asks the server to add credits for a consumed purchase. Points come from skuCredits: for
     * example, the .10 id sends points=70000 and type=buy, with order id, token, original JSON and
     * signature URL-encoded into the query.
     */
    private void grantCredits(final String productId, final String orderId, final String token, final String originalJson, final String signature) {
        try {
            Analytics.startTrace("credit");
            showProgressDialog(R.string.loading_add_points);
            final int points = skuCredits.get(productId);
            String requestQuery = String.format(Locale.ENGLISH, "m=addpoints&mode=uuid&points=%d&type=%s&orderid=%s&token=%s&data=%s&signature=%s", points, "buy", URLEncoder.encode(orderId), URLEncoder.encode(token), URLEncoder.encode(originalJson), URLEncoder.encode(signature));
            // SimCountryUtils.buildUrl combines the query with the base URL stored in AppPrefs.
            String url = SimCountryUtils.buildUrl(AppPrefs.getBaseUrl(), requestQuery);
            Request request = new Request.Builder()
                    .url(url)
                    .tag("http_tag_add_points")
                    .build();
            HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
                @Override
                public void onSuccess(Response response) {
                    try {
                        String responseString = response.body().string();
                        // The body goes through ResponseDecoder before it is parsed as
                        // PointsResponse JSON.
                        String deobfuscatorString = ResponseDecoder.decode(responseString);
                        Logger.debug("response = " + deobfuscatorString);
                        PointsResponse pointsResponse = JSON.parseObject(deobfuscatorString, PointsResponse.class);
                        // errcode 0 is the only outcome that clears the pending-refill prefs,
                        // posts AddPointsEvent and shows the credits dialog.
                        if (pointsResponse.getErrcode() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("source", "buy");
                            bundle.putString("vol", String.valueOf(points));
                            Analytics.logEvent("Credit_Produce", bundle);

                            // refresh Points
                            savePendingRefillClear();
                            PurchaseReporter.reportAddPointsSuccess(InAppPurchaseActivity.this);
                            EventBus.getDefault().post(new AddPointsEvent(points, "buy"));

                            // Stores the total the server returned rather than adding points
                            // locally.
                            AppPrefs.setPoints(pointsResponse.getPoints());

                            showCreditsDialog(points);
                            creditsToolBar.updateCreditViews();
                        } else {
                            // A non-zero errcode shows the server's errmsg in the retry dialog,
                            // and the trace below is still stopped as success.
                            PurchaseReporter.reportAddPointsError(InAppPurchaseActivity.this, pointsResponse.getErrcode(), pointsResponse.getErrmsg());
                            showAddCreditsError(productId, orderId, token, originalJson, signature, true, pointsResponse.getErrmsg());
                        }
                        Analytics.stopTrace("credit", "success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Analytics.stopTrace("credit", "-2");
                        PurchaseReporter.reportAddPointsException(InAppPurchaseActivity.this, e.toString());

                        retryAddCredits(productId, orderId, token, originalJson, signature);
                    }
                }

                @Override
                public void onError(Response response) {
                    Analytics.stopTrace("credit", String.valueOf(response.code()));
                    PurchaseReporter.reportAddPointsFailure(InAppPurchaseActivity.this, response.code() + "\n" + response.message() + "\n" + response.body());

                    retryAddCredits(productId, orderId, token, originalJson, signature);
                }

                @Override
                public void onFailure(Exception exception) {
                    Analytics.stopTrace("credit", "-3");
                    PurchaseReporter.reportAddPointsFailure(InAppPurchaseActivity.this, exception.getMessage());

                    retryAddCredits(productId, orderId, token, originalJson, signature);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Dismisses the progress dialog shown before the request was enqueued.
                    dismissProgressDialog();
                }
            });
        } catch (NumberFormatException e) {
            dismissProgressDialog();
            e.printStackTrace();
            PurchaseReporter.reportAddPointsException(this, e.toString());

            retryAddCredits(productId, orderId, token, originalJson, signature);
        }
    }

    /**
     * Four prefs entries describe one purchase awaiting credits. The keys are fixed, so a later
     * purchase overwrites an earlier record.
     */
    private void savePendingRefill(String productId, String orderId, String token) {
        PrefsHelper.getInstance().putBoolean("key_has_waiting_for_refill_transaction", true);
        PrefsHelper.getInstance().putString("key_waiting_for_refill_product_id", productId);
        PrefsHelper.getInstance().putString("key_waiting_for_refill_order_id", orderId);
        PrefsHelper.getInstance().putString("key_waiting_for_refill_token", token);
    }

    /**
     * Removes all four entries written by savePendingRefill.
     */
    private void savePendingRefillClear() {
        PrefsHelper.getInstance().remove("key_has_waiting_for_refill_transaction");
        PrefsHelper.getInstance().remove("key_waiting_for_refill_product_id");
        PrefsHelper.getInstance().remove("key_waiting_for_refill_order_id");
        PrefsHelper.getInstance().remove("key_waiting_for_refill_token");
    }

    /**
     * Passes this activity to the builder and then connects; the progress dialog shown here stays
     * up until l or r dismisses it.
     */
    private void setupBillingClient() {
        billingClient = b_2.e(this)
                .c(this)
                .b()
                .a();
        // Connect to the Google Play billing service.
        connectBilling();
        showKProgressDialog();
    }

    private void showPendingPurchaseSnackbar() {
        if (recyclerView == null) {
            return;
        }
        // The action listener is empty, but tapping a Snackbar action still dismisses this
        // indefinite bar.
        Snackbar.make(recyclerView, R.string.iap_snackbar_pending, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.iap_btn_pending, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                })
                .setActionTextColor(getResources().getColor(android.R.color.white))
                .show();
    }

    /**
     * Opens the retry dialog with the default message instead of a server error.
     */
    private void retryAddCredits(String productId, String orderId, String token, String originalJson, String signature) {
        showAddCreditsError(productId, orderId, token, originalJson, signature, false, "");
    }

    /**
     * Retry calls grantCredits again with the same five values, so the same order is resubmitted
     * without a new purchase or consume. The negative button opens feedback.
     */
    private void showAddCreditsError(String productId, String orderId, String token, String originalJson, String signature, boolean showServerError, String serverError) {
        String errorMessage = showServerError ? serverError : getString(R.string.iap_add_credit_dialog_msg);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.iap_add_credit_dialog_title)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        grantCredits(productId, orderId, token, originalJson, signature);
                    }
                }).setNegativeButton(R.string.btn_feedback, this::openFeedback);

        alertDialogBuilder.show();
    }

    /**
     * Replaces the field on each call, so onDestroy dismisses the latest dialog.
     */
    private void showCreditsDialog(int creditIncr) {
        creditsDialog = new AddCreditsDialog(this, creditIncr);
        creditsDialog.show();
    }

    /**
     * The action consumes the purchase found by restorePurchases, which then goes through the
     * normal consume and credit grant.
     */
    private void showRestorePurchaseSnackbar(final Purchase purchase) {
        if (recyclerView == null) {
            return;
        }
        Snackbar.make(recyclerView, R.string.iap_restore_success, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.iap_add_credits, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        consumePurchase(purchase);
                    }
                })
                .setActionTextColor(getResources().getColor(android.R.color.white))
                .show();
    }
}
