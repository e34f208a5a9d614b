/*
 * AQuery image callback for the basket list that puts each loaded bitmap into the image view it
 * was requested for.
 */
package de.seltatec.android.view.basket;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BasketImageLoadingListener extends com.androidquery.callback.BitmapAjaxCallback {

    final BasketAdapter adapter;

    BasketImageLoadingListener(BasketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void callback(String url, ImageView imageView, Bitmap bitmap, com.androidquery.callback.AjaxStatus status) {
        imageView.setImageBitmap(bitmap);
        // CENTER_INSIDE scales the bitmap down evenly when it is larger than the view and never
        // enlarges it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
