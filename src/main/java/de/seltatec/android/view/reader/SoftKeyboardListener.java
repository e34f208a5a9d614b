/*
 * Rebuilds the reader pages whenever the soft keyboard opens or closes.
 */
package de.seltatec.android.view.reader;

import de.seltatec.android.core.utils.graphics.SoftKeyboardStateHelper;

class SoftKeyboardListener implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
	
	private final ReaderActivity activity; 

	SoftKeyboardListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		// The keyboard height is not used; opening and closing both just notify the pager adapter.
		activity.pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSoftKeyboardClosed() {
		activity.pagerAdapter.notifyDataSetChanged();
	}

}
