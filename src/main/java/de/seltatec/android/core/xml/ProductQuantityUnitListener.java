/*
 * A SAX end-of-text callback that stores the element's text as the unit of its product, which
 * getQuantityLabel then shows in the quantity picker.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

class ProductQuantityUnitListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductQuantityUnitListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    public void end(String unit) {
        product.setUnit(unit);
    }
}
