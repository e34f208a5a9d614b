package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

/**
 * Sets whether the product image only looks similar, from the element text.
 */
class ProductImageSimilarListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductImageSimilarListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    /**
     * Only exactly "true" counts; the check is case sensitive, unlike the message flag.
     */
    public void end(String similarFlag) {
        // Text with surrounding whitespace, such as " true", also gives false, because nothing is
        // trimmed before the comparison.
        product.setImageSimilar(similarFlag.equals("true"));
    }
}
