package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

/**
 * Stores an absolute image link as the product's image url, built from the element text.
 */
class ProductImageUrlListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductImageUrlListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    /**
     * The shop placeholder image gives an empty value; any other path gets the shop host
     * prepended.
     */
    public void end(String imageUrl) {
        if (imageUrl.equals(ProductSearchParser.shopUrl + "/shop/img/image.gif"))
            product.setImageUrl("");
        else
            product.setImageUrl(ProductSearchParser.shopUrl + imageUrl);
    }
}
