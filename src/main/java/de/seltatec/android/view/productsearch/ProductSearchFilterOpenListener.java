package de.seltatec.android.view.productsearch;

import android.view.View;

class ProductSearchFilterOpenListener implements View.OnClickListener {
  final ProductSearchFilterFragment fragment;

  ProductSearchFilterOpenListener(ProductSearchFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
     // Despite the listener's name, a click resets the filters.
     fragment.resetFilters();
  }
}
