// Stand-in for Google Play Billing's Purchase, which is not served here: one owned product, named
// by its sku, and the list of them that BillingClient answers.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        public PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
