/*
 * Removes its basket position through the basket manager, refreshes the list and then asks the
 * fragment to update list visibility.
 */
package de.seltatec.android.view.basket;

import android.view.View;

import de.seltatec.android.model.basket.BasketPosition;

class BasketRemovePositionListener implements View.OnClickListener {
    final BasketAdapter adapter;
    final BasketPosition position;

    BasketRemovePositionListener(BasketAdapter adapter, BasketPosition position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.app.basketManager.removePosition(position);
        // The refresh runs after the removal so the adapter redraws from the updated basket.
        adapter.notifyDataSetChanged();
        adapter.fragment.updateListVisibility();
    }
}
