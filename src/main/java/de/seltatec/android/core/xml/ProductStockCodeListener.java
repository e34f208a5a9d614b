package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

/**
 * Sets the product's stock code from the element text as an integer.
 */
class ProductStockCodeListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductStockCodeListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    /**
     * Empty or non-numeric text makes parseInt throw.
     */
    public void end(String code) {
        // A leading "+" or "-" is accepted, so "-1" gives -1, but surrounding whitespace such as "
        // 2" throws NumberFormatException.
        product.setStockCode(Integer.parseInt(code));
    }
}
