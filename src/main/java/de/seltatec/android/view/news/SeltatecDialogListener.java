package de.seltatec.android.view.news;

import android.content.DialogInterface;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.common.DefaultDialogFragment;

/**
 * Listener for the ok button of the seltatec download warning dialog.
 * 
 */
class SeltatecDialogListener implements DefaultDialogFragment.DialogListener {

	SeltatecDialogListener(NewsFragment fragment, Seltatec seltatec) {
		this.fragment = fragment;
		this.seltatec = seltatec;
	}

	final NewsFragment fragment;
	final Seltatec seltatec;

	@Override
	public void onResult(int which) {
		// Only the positive button opens the book; cancel and other results do nothing. The false
		// flag matches the direct open in NewsFragment.handleSeltatecNews.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			fragment.app.libraryProvider.handleBookAction(seltatec, false,
					(MainActivity) fragment.getActivity());
		}
	}
}
