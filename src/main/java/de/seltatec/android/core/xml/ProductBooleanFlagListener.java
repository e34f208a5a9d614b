package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

/**
 * Sets product visibility from the element text.
 */
class ProductBooleanFlagListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductBooleanFlagListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    /**
     * Only exactly "true" counts; the check is case sensitive, unlike the message flag.
     */
    public void end(String visibleFlag) {
        product.setVisible(visibleFlag.equals("true"));
    }
}
