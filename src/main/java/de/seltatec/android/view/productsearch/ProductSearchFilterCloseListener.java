package de.seltatec.android.view.productsearch;

import android.view.View;

class ProductSearchFilterCloseListener implements View.OnClickListener {
  final ProductSearchFilterFragment fragment;

  ProductSearchFilterCloseListener(ProductSearchFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
     // Despite the listener's name, a click clears the refinements rather than closing anything.
     fragment.clearRefinements();
  }
}
