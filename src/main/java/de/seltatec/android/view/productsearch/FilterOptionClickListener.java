/*
 * Applies a tapped option from the selection list to the shared search model, then closes the
 * selection. The option's value is stored under the current parameter's key, as a parameter or as
 * a refinement depending on the component's filter type. The model is then flagged and its
 * observers told, and the product search fragment's update starts a fresh search from page 1 when
 * isModified reports true.
 */
package de.seltatec.android.view.productsearch;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.productsearch.ProductSearchOption;
import de.seltatec.android.productsearch.AppComponentProductSearch;

class FilterOptionClickListener implements AdapterView.OnItemClickListener {

  final ProductSearchFilterSelectionFragment fragment;

  FilterOptionClickListener(ProductSearchFilterSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // option at the clicked position
    ProductSearchOption selection = fragment.adapter.getOption(position);

    Log.i("SELTATEC",
        "setting search option: " + fragment.parameter.getKey() +
            " with value:" + selection.getKey()
    );

    // Any filter type other than Filter falls to putRefinement.
    if (((AppComponentProductSearch) fragment.component).getFilterType() == ProductSearchFilterAdapter.ProductSearchFilterType.Filter)
      fragment.productSearch.putParameter(fragment.parameter.getKey(), selection.getValue());
    else
      fragment.productSearch.putRefinement(fragment.parameter.getKey(), selection.getValue());

    // this search model was modified and needs a net search
    fragment.productSearch.setModifiedAndNotify(true);

    // notify the observers of the search model
    fragment.productSearch.notifyObservers();

    // Closing comes last, after the observers have already seen the change.
    fragment.closeSelection();
  }
}
