/*
 * Hands a click on the reset control straight to the filter fragment's resetFilters, where all
 * resetting happens.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;

class ResetFiltersClickListener implements View.OnClickListener {
  final ProductSearchFilterFragment fragment;

  ResetFiltersClickListener(ProductSearchFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
     fragment.resetFilters();
  }
}
