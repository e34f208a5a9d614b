/*
 * Forwards any click to the fragment's tab handling with the favorites tab button as the selected
 * tab.
 */
package de.seltatec.android.view.basket;

import android.view.View;

class FavoritesTabClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    FavoritesTabClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClick(fragment.favoritesButton);
    }
}
