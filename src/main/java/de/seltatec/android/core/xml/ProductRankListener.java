package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

/**
 * Sets the product's sort order from the element text as an integer.
 */
class ProductRankListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductRankListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    /**
     * Empty or non-numeric text makes parseInt throw.
     */
    public void end(String r) {
        product.setSortOrder(Integer.parseInt(r));
    }
}
