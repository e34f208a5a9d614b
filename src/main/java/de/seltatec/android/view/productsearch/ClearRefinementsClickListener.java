/*
 * Forwards each click to clearRefinements of the filter fragment it was built with; the clicked
 * view itself is not used.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;

class ClearRefinementsClickListener implements View.OnClickListener {
  final ProductSearchFilterFragment fragment;

  ClearRefinementsClickListener(ProductSearchFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
     fragment.clearRefinements();
  }
}
