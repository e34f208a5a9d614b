/*
 * Moves the reader to the page matching a tapped page-number row.
 */
package de.seltatec.android.view.reader;

import android.view.View;
import android.widget.AdapterView;

class PageNumberItemClickListener implements AdapterView.OnItemClickListener {
	
	private final ReaderActivity activity; 

	PageNumberItemClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions start at 0 while pages are shown from 1, so row 0 shows page 1 and row 4 shows
		// page 5.
		activity.showPage(position+1);		
	}

}
