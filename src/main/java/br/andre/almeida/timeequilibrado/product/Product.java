/*
 * Purchasable products, each pairing a fixed SKU string with a string resource; getNome resolves
 * that resource into a display name through the given context.
 */
package br.andre.almeida.timeequilibrado.product;

import android.content.Context;

import br.andre.almeida.timeequilibrado.R;

public enum Product {

    NO_ADS("produto_ads_1", R.string.prod_sem_ads),
    GROUPS("produto_grupos_1", R.string.prod_grupos)
    ;

    private String sku;

    private Integer nameResId;

    Product(String sku, Integer nameResId) {
        this.sku = sku;
        this.nameResId = nameResId;
    }

    public String getNome(Context context){
        return context.getString(nameResId);
    }

    public String getSku() {
        return sku;
    }
}
