/*
 * A SAX end-of-text callback that stores the element's text as the name of the product given at
 * construction. Each product needs its own listener.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

class ProductCatalogTextListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductCatalogTextListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    public void end(String title) {
        product.setName(title);
    }
}
