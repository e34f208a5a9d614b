/*
 * Jumps the product list to the saved scrollPosition; it is posted only when that value is
 * non-null, since unboxing null would throw.
 */
package de.seltatec.android.view.productsearch;

class ScrollToSelectionRunnable implements Runnable {
  final ProductSearchFragment fragment;

  ScrollToSelectionRunnable(ProductSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.listView.setSelection(fragment.scrollPosition);
  }
}
