/*
 * A Robolectric shadow that replaces BillingClient.queryPurchases in tests: every sku in the
 * static ownedSkus set comes back as an owned purchase, whatever sku type is asked for.
 */
package br.andre.almeida.timeequilibrado;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Test-only store: answers the products that a test says are owned. */
@Implements(BillingClient.class)
public class ShadowBillingClient {

    /**
     * Static, so it is shared by every activity and test in the run. Duplicates collapse, and
     * purchases come back in insertion order.
     */
    static final Set<String> ownedSkus = new LinkedHashSet<>();

    @Implementation
    protected Purchase.PurchasesResult queryPurchases(String skuType) {
        // Builds a new list on each call, so changes a caller makes to the result never reach
        // ownedSkus.
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ownedSkus) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(purchases);
    }
}
