/*
 * AQuery bitmap callback that overrides callback without calling super. The view therefore gets
 * only the loaded bitmap after ImageUtils scales it to the width and height taken when the load
 * started.
 */
package de.seltatec.android.view.reader.hotspots;

import android.graphics.Bitmap;
import android.widget.ImageView;

import de.seltatec.android.core.utils.graphics.ImageUtils;

class ScaledImageListener extends com.androidquery.callback.BitmapAjaxCallback
{
	final HotspotProductDetailDialogFragment fragment;
	final int width;
	final int height;

	ScaledImageListener(HotspotProductDetailDialogFragment fragment, int width, int height)
	{
		this.fragment = fragment;
		this.width = width;
		this.height = height;
	}

	@Override
	public void callback(String imageUri, ImageView imageView, Bitmap loadedImage, com.androidquery.callback.AjaxStatus status)
	{
		imageView.setImageBitmap(ImageUtils.scaleBitmap(loadedImage, width, height));
	}
}
