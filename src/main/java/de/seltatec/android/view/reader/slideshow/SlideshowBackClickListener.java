/*
 * Closes the slideshow activity when the custom back button in its action bar is clicked.
 */
package de.seltatec.android.view.reader.slideshow;

import android.view.View;

class SlideshowBackClickListener implements View.OnClickListener {

	final SlideshowActivity activity;
	
	SlideshowBackClickListener(SlideshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
