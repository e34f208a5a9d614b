/*
 * Click handler bound to one basket position that asks the adapter's owning fragment to open the
 * quantity picker for that position.
 */
package de.seltatec.android.view.basket;

import android.view.View;

import de.seltatec.android.model.basket.BasketPosition;

class BasketPositionClickListener implements View.OnClickListener {
    final BasketAdapter adapter;
    final BasketPosition position;

    BasketPositionClickListener(BasketAdapter adapter, BasketPosition position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.showNumberPicker(position);
    }
}
