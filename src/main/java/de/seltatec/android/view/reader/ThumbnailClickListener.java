/*
 * Moves the reader to the page for a tapped thumbnail row.
 */
package de.seltatec.android.view.reader;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {
	
	private final ReaderActivity activity; 

	ThumbnailClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is doubled, so row 0 shows page 0 and row 3 shows page 6.
		activity.showPage(2*position);		

	}

}
