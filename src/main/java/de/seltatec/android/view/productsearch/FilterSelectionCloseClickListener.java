/*
 * Closes the option selection of its filter selection fragment on a click, without touching the
 * search model or notifying any observers.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;

class FilterSelectionCloseClickListener implements View.OnClickListener {

  final ProductSearchFilterSelectionFragment fragment;

  FilterSelectionCloseClickListener(ProductSearchFilterSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.closeSelection();
  }
}
