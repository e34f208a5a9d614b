/*
 * Adds its bound product to the basket manager with quantity 1 and shows a confirmation toast. A
 * listener is built for each product, so the click needs no row lookup.
 */
package de.seltatec.android.view.productsearch;

import android.view.View;
import android.widget.Toast;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.model.product.Product;

class WishlistAddClickListener implements View.OnClickListener {
  final ProductSearchAdapter adapter;
  final SeltatecAndroidApplication application;
  final Product product;

  WishlistAddClickListener(ProductSearchAdapter adapter, SeltatecAndroidApplication application, Product product) {
    this.adapter = adapter;
    this.application = application;
    this.product = product;
  }

  @Override
  public void onClick(View view) {
    application.basketManager.addPosition(product, 1);
    application.showToast("Das Produkt wurde Ihrem Merkzettel hinzugef\u00fcgt", Toast.LENGTH_SHORT);
  }
}
