/*
 * Turns a tap on a row of the filter fragment's refinement list into a showSelection call with
 * that row's parameter and the Refinement type.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;
import android.widget.AdapterView;

class RefinementItemClickListener implements AdapterView.OnItemClickListener {
  final ProductSearchFilterFragment fragment;

  RefinementItemClickListener(ProductSearchFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // get filter parameter for selected position and show the selection
    fragment.showSelection(
        fragment.refinementsAdapter.getFilterParameter(position),
        ProductSearchFilterAdapter.ProductSearchFilterType.Refinement
    );
  }
}
