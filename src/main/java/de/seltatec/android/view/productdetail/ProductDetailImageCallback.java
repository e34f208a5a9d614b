/*
 * Image-load callback that takes over bitmap handling: the loaded bitmap is scaled to the width
 * and height fixed at construction, and the result is set on the target image view.
 */
package de.seltatec.android.view.productdetail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import de.seltatec.android.core.utils.graphics.ImageUtils;

/**
 * Scales the loaded product image to the given size.
 */
class ProductDetailImageCallback extends BitmapAjaxCallback {

    final ProductDetailFragment fragment;
    final int width;
    final int height;

    ProductDetailImageCallback(final ProductDetailFragment fragment, final int width, final int height) {
        this.fragment = fragment;
        this.width = width;
        this.height = height;
    }

    @Override
    public void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
        // Scaling runs before setImageBitmap, so the view receives the resized bitmap and not the
        // one the loader delivered.
        Bitmap bm = ImageUtils.scaleBitmap(bitmap, width, height);
        imageView.setImageBitmap(bm);
    }

}
