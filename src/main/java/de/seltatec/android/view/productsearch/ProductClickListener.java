/*
 * Opens the detail screen for a tapped search result. The product at that row becomes the
 * component's current product first, then the main activity shows the detail for this component's
 * id, so the product is in place before showProductDetail runs.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.product.Product;
import de.seltatec.android.productsearch.AppComponentProductSearch;
import de.seltatec.android.view.MainActivity;

class ProductClickListener implements AdapterView.OnItemClickListener {
  final ProductSearchFragment fragment;

  ProductClickListener(ProductSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // show details for the clicked product
    Product product = (Product) fragment.adapter.getItem(position);

    // set the clicked product as current product of the component
    ((AppComponentProductSearch) fragment.component).setProduct(product);

    ((MainActivity) fragment.getActivity()).showProductDetail(fragment.componentId);
  }
}
