/*
 * Click handler for the product detail view: each click adds one unit of the fragment's current
 * product through the application's basket manager, then shows a short confirmation toast.
 */
package de.seltatec.android.view.productdetail;

import android.view.View;
import android.widget.Toast;

/**
 * Adds the product to the wishlist.
 */
class ProductDetailAddToCartListener implements View.OnClickListener {

    final ProductDetailFragment fragment;

    ProductDetailAddToCartListener(final ProductDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.app.basketManager.addPosition(fragment.product, 1);
        fragment.app.showToast("Das Produkt wurde Ihrem Merkzettel hinzugefügt", Toast.LENGTH_SHORT);
    }
}
