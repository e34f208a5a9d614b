/*
 * Forwards a click to the owning detail fragment's buySingle, which hands its book to the library
 * provider.
 */
package de.seltatec.android.view.library;

import android.view.View;

class BuySingleClickListener implements View.OnClickListener {
	final LibraryDetailFragment fragment;
	
	BuySingleClickListener(LibraryDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.buySingle();
	}
}
