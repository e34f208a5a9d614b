/*
 * Parses the element text as the product's quantity step, never letting it fall below one.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

class ProductQuantityStepListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductQuantityStepListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    public void end(String quantity) {
        int step = Integer.parseInt(quantity);
        // For example "0" gives 1 and "10" gives 10.
        product.setQuantityStep(Math.max(1, step));
    }
}
