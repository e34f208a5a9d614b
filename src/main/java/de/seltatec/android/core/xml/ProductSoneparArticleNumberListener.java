package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import de.seltatec.android.model.product.Product;

/**
 * Sets the product's article number and derives its shop search link and note from it.
 */
class ProductSoneparArticleNumberListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final Product product;

    ProductSoneparArticleNumberListener(ProductSearchParser parser, Product product) {
        this.parser = parser;
        this.product = product;
    }

    /**
     * The shop search link has the article number appended unencoded, and the note is
     * always "EUR".
     */
    public void end(String artNo) {
        // The article number is set first because the link below reads it back through
        // getArticleNumber. Characters such as spaces or "&" reach the query string as is.
        product.setArticleNumber(artNo);
        product.setShopSearchUrl(ProductSearchParser.shopUrl + "/shop/shop.jsp?katalog=10080&action=actionKatalogSearch&param1=artnr&value1=" + product.getArticleNumber());
        product.setNote("EUR");
    }
}
