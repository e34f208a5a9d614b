/*
 * Jumps to the page of a tapped search result.
 */
package de.seltatec.android.view.reader;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.book.SearchResult;
import de.seltatec.android.view.R;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	
	private final ReaderActivity activity; 

	SearchResultClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchResult result = activity.searchAdapter.getResult(position);

		// When the device_size resource is "SMALL", the search panel is hidden before the jump. On
		// other sizes it stays as it is.
		if (activity.getResources().getString(R.string.device_size).equals("SMALL")) {
			activity.hideSearch();
		}
		activity.showPage(result.getPageNumber());		
	}

}
