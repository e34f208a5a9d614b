package de.seltatec.android.core.xml;

import android.sax.EndElementListener;

import de.seltatec.android.model.product.Product;

import java.util.ArrayList;

/**
 * Ends one product item: stores a copy, then clears the shared product, description list and
 * error message holder for the next item.
 */
class ProductSearchItemEndListener implements EndElementListener {
    final ProductSearchParser parser;
    final ArrayList descriptions;
    final Product product;
    final String errorMessage[];
    final ArrayList products;

    ProductSearchItemEndListener(ProductSearchParser parser, ArrayList descriptions, Product product, String[] errorMessage, ArrayList products) {
        this.parser = parser;
        this.descriptions = descriptions;
        this.product = product;
        this.errorMessage = errorMessage;
        this.products = products;
    }

    /**
     * The collected description lines are joined with newlines and appended after a blank line to
     * the existing description.
     */
    public void end() {
        String desc = org.apache.commons.lang3.StringUtils.join(descriptions, "\n");
        product.setDescription(product.getDescription() + "\n\n" + desc);

        // A copy is stored only when no error message was captured for this item, because the same
        // product object is reused and reset below.
        if (errorMessage[0].equals(""))
            products.add(product.copy());

        // reset complete product data
        product.setArticleNumber("");
        product.setName("");
        product.setDescription("");
        product.setImageUrl("");
        product.setImageSimilar(false);
        product.setShopSearchUrl("");
        product.setDeliveryTime("");
        product.setStockState(Product.ProductStockState.ProductStockStateUnknown);
        product.setStock(0);
        product.setPrice(0);
        product.setGrossPrice(0);
        product.setQuantityStep(1);
        product.setMinOrderQuantity(1);
        descriptions.clear();
        errorMessage[0] = "";
    }
}
