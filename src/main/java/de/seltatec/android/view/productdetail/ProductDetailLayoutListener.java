/*
 * Waits for the fragment's image view to finish layout, detaches itself, and then starts the
 * fragment's image load, so the load runs after layout.
 */
package de.seltatec.android.view.productdetail;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Loads the product image once the image view has been laid out.
 */
class ProductDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ProductDetailFragment fragment;

    ProductDetailLayoutListener(final ProductDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices need the older
        // method name. Removing the listener before loading stops later layout passes from
        // starting the load again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            fragment.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else {
            fragment.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        fragment.loadImage();
    }
}
