package de.seltatec.android.view.reader.hotspots;

import android.graphics.Bitmap;
import android.widget.ImageView;

import de.seltatec.android.core.utils.graphics.ImageUtils;

class ScaledImageListener extends com.androidquery.callback.BitmapAjaxCallback
{
	final HotspotProductDetailDialogFragment fragment;
	final int width;
	final int height;

	ScaledImageListener(HotspotProductDetailDialogFragment editFragment, int w, int h)
	{
		fragment = editFragment;
		width = w;
		height = h;
	}

	@Override
	public void callback(String imageUri, ImageView imageView, Bitmap loadedImage, com.androidquery.callback.AjaxStatus status)
	{
		imageView.setImageBitmap(ImageUtils.scaleBitmap(loadedImage, width, height));
	}
}
