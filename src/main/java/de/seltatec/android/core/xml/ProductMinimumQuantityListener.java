/*
 * Parses the element text as the product's minimum order quantity, raising zero and negative
 * values to one.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

class ProductMinimumQuantityListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductMinimumQuantityListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    public void end(String quantity) {
        int q = Integer.parseInt(quantity);
        // For example "0" or "-3" gives 1, while "6" stays 6.
        product.setMinOrderQuantity(Math.max(1, q));
    }
}
