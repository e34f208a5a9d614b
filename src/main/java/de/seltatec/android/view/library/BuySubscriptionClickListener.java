/*
 * Forwards a click to the detail fragment's buySubscription, which passes the held book to the
 * library provider's syncBook.
 */
package de.seltatec.android.view.library;

import android.view.View;

class BuySubscriptionClickListener implements View.OnClickListener {
	final LibraryDetailFragment fragment;
	
	BuySubscriptionClickListener(LibraryDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.buySubscription();
	}
}
