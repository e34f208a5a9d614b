/*
 * Jumps to the page of a tapped table-of-contents entry.
 */
package de.seltatec.android.view.reader;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.book.ToCEntry;
import de.seltatec.android.view.R;

class ToCItemClickListener implements AdapterView.OnItemClickListener {
	
	private final ReaderActivity activity; 

	ToCItemClickListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ToCEntry tocEntry = activity.chaptersAdapter.getTocEntry(position);
		// On a device whose device_size resource is "SMALL", the chapters panel is hidden first.
		// On other sizes it stays open.
		if (activity.getResources().getString(R.string.device_size).equals("SMALL")) {
			activity.hideChapters();
		}
		activity.showPage(tocEntry.getPage());		
	}

}
