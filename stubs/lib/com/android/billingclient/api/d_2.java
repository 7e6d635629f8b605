// Stands in for BillingClientStateListener of Google Play Billing: l() is
// onBillingSetupFinished, r() onBillingServiceDisconnected.
package com.android.billingclient.api;

public interface d_2 {
    void l(f_2 billingResult);

    void r();
}
