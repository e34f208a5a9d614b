/*
 * Starts a new search when the keyboard's send action fires in the search field: the keyboard is
 * hidden, then the field text is searched with clearSearch true. Any other action is reported as
 * unhandled, so its default behaviour still applies.
 */
package de.seltatec.android.view.productsearch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final ProductSearchFragment fragment;

  SearchEditorActionListener(ProductSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_SEND) {
      // hide the keyboard
      fragment.hideKeyboard();

      // do a search for the given term
      fragment.performSearch(fragment.searchField.getText().toString(), true);

      handled = true;
    }
    return handled;
  }
}
