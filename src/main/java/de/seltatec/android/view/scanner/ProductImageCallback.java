/*
 * Handles a finished AQuery bitmap load by putting the bitmap into the target view, fitting it
 * inside without cropping or enlarging it.
 */
package de.seltatec.android.view.scanner;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ProductImageCallback extends com.androidquery.callback.BitmapAjaxCallback {

    final ScannerFragment fragment;

    ProductImageCallback(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(String url, ImageView view, Bitmap bitmap, com.androidquery.callback.AjaxStatus status) {
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
