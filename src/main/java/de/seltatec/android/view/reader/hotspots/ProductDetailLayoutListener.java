/*
 * One-shot global layout listener: on the first layout pass it unregisters itself, picking the
 * removal method by API level, because JELLY_BEAN added removeOnGlobalLayoutListener. It then
 * starts the product image load, once the image view has a size.
 */
package de.seltatec.android.view.reader.hotspots;

import android.os.Build;
import android.view.ViewTreeObserver;

class ProductDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final HotspotProductDetailDialogFragment fragment;

	ProductDetailLayoutListener(HotspotProductDetailDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			fragment.productImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		else
		{
			fragment.productImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		fragment.loadProductImage();
	}
}
