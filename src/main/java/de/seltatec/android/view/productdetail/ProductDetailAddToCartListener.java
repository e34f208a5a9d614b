package de.seltatec.android.view.productdetail;

import android.view.View;
import android.widget.Toast;

/**
 * Adds the product to the wishlist.
 */
class ProductDetailAddToCartListener implements View.OnClickListener {

    final ProductDetailFragment f;

    ProductDetailAddToCartListener(final ProductDetailFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // Adds one unit each click; repeated taps add again.
        f.app.basketManager.addPosition(f.product, 1);
        f.app.showToast("Das Produkt wurde Ihrem Merkzettel hinzugefügt", Toast.LENGTH_SHORT);
    }
}
