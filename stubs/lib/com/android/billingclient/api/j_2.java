// Stands in for PurchasesUpdatedListener of Google Play Billing: j() is onPurchasesUpdated.
package com.android.billingclient.api;

import java.util.List;

public interface j_2 {
    void j(f_2 billingResult, List<Purchase> purchases);
}
