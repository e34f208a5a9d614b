/*
 * Opens product detail when a basket list row is tapped. The row's basket position supplies the
 * product, which is handed to the basket component before the main activity shows the detail view
 * for that component's id.
 */
package de.seltatec.android.view.basket;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.basket.AppComponentBasket;
import de.seltatec.android.model.basket.BasketPosition;
import de.seltatec.android.view.MainActivity;

class BasketItemClickListener implements AdapterView.OnItemClickListener {
    final BasketFragment fragment;

    BasketItemClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when the fragment sits in any other host activity.
        if (fragment.getActivity() instanceof MainActivity) {
            BasketPosition basketPosition = fragment.basketAdapter.getPosition(position);
            ((AppComponentBasket) fragment.component).setProduct(basketPosition.getProduct());
            ((MainActivity) fragment.getActivity()).showProductDetail(fragment.componentId);
        }
    }
}
