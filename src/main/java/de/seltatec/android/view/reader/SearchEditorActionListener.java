/*
 * Starts a book search when the keyboard's send action fires in the search field.
 */
package de.seltatec.android.view.reader;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	private final ReaderActivity activity; 

	SearchEditorActionListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the send action is consumed. Other actions return false so their default handling
		// continues.
		if(actionId == EditorInfo.IME_ACTION_SEND) {
			String query = activity.searchEditText.getText().toString();
			// The query is given to the adapter before the search task starts, so the adapter
			// already holds the query when results arrive.
			activity.searchAdapter.setQuery(query);
			activity.new SearchTask().execute(new String[]{query});
			handled=true;
		}
		return handled;
	}

}
