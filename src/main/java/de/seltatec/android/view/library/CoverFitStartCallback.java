/*
 * Handles a finished cover request by showing the delivered bitmap and pinning it to the view's
 * top-left with FIT_START scaling, whatever the request status.
 */
package de.seltatec.android.view.library;

import android.graphics.Bitmap;
import android.widget.ImageView;

class CoverFitStartCallback extends com.androidquery.callback.BitmapAjaxCallback {
	final LibraryDetailFragment fragment;
	
	CoverFitStartCallback(LibraryDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void callback(String url, ImageView view, Bitmap bitmap, com.androidquery.callback.AjaxStatus status) {
		view.setImageBitmap(bitmap);
		view.setScaleType(ImageView.ScaleType.FIT_START);
	}
}
