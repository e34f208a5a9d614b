/*
 * Image-loading callback for search result rows: once a bitmap arrives it is put into the target
 * ImageView, centered and scaled down if larger so none of it is cropped.
 */
package de.seltatec.android.view.productsearch;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ProductImageLoadListener extends com.androidquery.callback.BitmapAjaxCallback {
  final ProductSearchAdapter adapter;

  ProductImageLoadListener(ProductSearchAdapter adapter) {
    super();

    this.adapter = adapter;
  }

  @Override
  public void callback(String imageUri, ImageView view, Bitmap loadedImage,
      com.androidquery.callback.AjaxStatus status) {
    view.setImageBitmap(loadedImage);
    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
  }
}
