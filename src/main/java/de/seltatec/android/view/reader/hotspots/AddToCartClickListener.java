package de.seltatec.android.view.reader.hotspots;

import android.view.View;

class AddToCartClickListener implements View.OnClickListener
{
	final HotspotProductDetailDialogFragment fragment;

	AddToCartClickListener(HotspotProductDetailDialogFragment productDetailFragment)
	{
		fragment = productDetailFragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.app.basketManager.addPosition(fragment.product, 1);
		fragment.app.showToast("Das Produkt wurde Ihrem Merkzettel hinzugefügt", 0);
	}
}
