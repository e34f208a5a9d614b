/*
 * A tap on the filter overlay view toggles the product search fragment's filter panel, showing it
 * when invisible and hiding it otherwise.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;

class FilterOverlayClickListener implements View.OnClickListener {

  final ProductSearchFragment fragment;

  FilterOverlayClickListener(ProductSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.toggleFilter();
  }

}
