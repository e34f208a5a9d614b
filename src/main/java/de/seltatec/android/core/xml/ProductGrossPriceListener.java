/*
 * Parses with Double.parseDouble, so "12.5" gives 12.5 and surrounding spaces are accepted, while
 * a comma decimal such as "12,5" throws NumberFormatException.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

/**
 * Sets the product's gross price from the element text.
 */
class ProductGrossPriceListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductGrossPriceListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    public void end(String price) {
        product.setGrossPrice(Double.parseDouble(price));
    }
}
