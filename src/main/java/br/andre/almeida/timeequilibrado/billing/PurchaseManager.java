package br.andre.almeida.timeequilibrado.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import br.andre.almeida.timeequilibrado.product.Product;

/**
 * Asks the store which products this installation owns.
 */
public class PurchaseManager {

    private final BillingClient billingClient;

    public PurchaseManager(Context context, Activity activity) {
        this.billingClient = BillingClient.newBuilder(context).build();
    }

    private boolean isOwned(Product product) {
        List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(product.getSku())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Anúncios aparecem enquanto o produto sem anúncios não for comprado.
     */
    public boolean shouldShowAds() {
        return !isOwned(Product.NO_ADS);
    }

    /**
     * O recurso de grupos só fica liberado depois de comprado.
     */
    public boolean isGroupsUnlocked() {
        return isOwned(Product.GROUPS);
    }
}
