/*
 * Stores the element text unchanged as the description of the product this listener was built
 * with, replacing any earlier description.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

class ProductDescriptionListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductDescriptionListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    public void end(String desc) {
        product.setDescription(desc);
    }
}
