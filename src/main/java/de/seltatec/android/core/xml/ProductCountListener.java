/*
 * Parses the element text as an integer stock count for the product; text that is not numeric
 * makes parseInt throw NumberFormatException.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

class ProductCountListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductCountListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    public void end(String stock) {
        product.setStock(Integer.parseInt(stock));
    }
}
