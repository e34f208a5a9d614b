/*
 * Turns a tap on a row of the filter fragment's filter list into a call to its showSelection,
 * passing the parameter at that row and the Filter type.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final ProductSearchFilterFragment fragment;

    FilterItemClickListener(ProductSearchFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // get filter parameter for selected position and show the selection
        fragment.showSelection(fragment.filterAdapter.getFilterParameter(position),
                ProductSearchFilterAdapter.ProductSearchFilterType.Filter);
    }
}
