/*
 * Click handler for the product dialog's order button: it passes the dialog's current product with
 * a count of 1 to the app's basket manager, then shows a short toast.
 */
package de.seltatec.android.view.reader.hotspots;

import android.view.View;
import android.widget.Toast;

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
		fragment.app.showToast("Das Produkt wurde Ihrem Merkzettel hinzugefügt", Toast.LENGTH_SHORT);
	}
}
