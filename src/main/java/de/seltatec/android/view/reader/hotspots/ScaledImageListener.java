package de.seltatec.android.view.reader.hotspots;

import android.graphics.Bitmap;
import android.widget.ImageView;

import de.seltatec.android.core.utils.graphics.ImageUtils;

class ScaledImageListener extends com.b.b.e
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
	public void a(String imageUri, ImageView imageView, Bitmap loadedImage, com.b.b.d status)
	{
		imageView.setImageBitmap(ImageUtils.scaleBitmap(loadedImage, width, height));
	}
}
