/*
 * Each method maps one purchase step to a fixed-name event through Analytics, attaching the SKU or
 * error text as a single parameter where the step has one. Only the purchase update also writes
 * the store's raw JSON to the app log, at info level.
 */
package report;

import android.content.Context;

import analytics.Analytics;
import logging.Logger;

/**
 * Reports each step of a purchase (store update, consume, server grant) as an analytics event, so
 * a purchase that never reached the account can be traced.
 */
public class PurchaseReporter {

    public static void reportPurchaseUpdated(Context context, String originalJson) {
        Logger.info("purchase updated " + originalJson);
        Analytics.logEvent("Iap_Purchase_Updated");
    }

    public static void reportConsumeSuccess(Context context, String sku) {
        Analytics.logEvent("Iap_Consume", "sku", sku);
    }

    public static void reportConsumeFailed(Context context, String sku) {
        Analytics.logEvent("Iap_Consume_Failed", "sku", sku);
    }

    public static void reportAddPointsSuccess(Context context) {
        Analytics.logEvent("Iap_Add_Points");
    }

    public static void reportAddPointsError(Context context, int errcode, String errmsg) {
        // Code and message are joined with one space, so 3 and "bad token" become "3 bad token".
        Analytics.logEvent("Iap_Add_Points_Error", "error", errcode + " " + errmsg);
    }

    public static void reportAddPointsException(Context context, String exception) {
        Analytics.logEvent("Iap_Add_Points_Exception", "error", exception);
    }

    public static void reportAddPointsFailure(Context context, String failure) {
        Analytics.logEvent("Iap_Add_Points_Failure", "error", failure);
    }
}
