/*
 * Reacts to the reader pager's scroll state, ignoring scroll offsets and page selection. Each time
 * the pager starts settling, it recolours the current SVG page view if needed, hides hotspots and
 * calls nextPage on the activity.
 */
package de.seltatec.android.view.reader;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

class ReaderPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private final ReaderActivity activity; 

	ReaderPageChangeListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Settling is reached when a swipe is released and the pager moves to its final page.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			// In SVG mode, the current page's WebView is found by the tag "page" plus the pager
			// index, for example "page3", and gets a light-gray background.
			if (activity.readerMode == ReaderActivity.ReaderMode.SVG) {
				((WebView)activity.pager.findViewWithTag("page"+activity.pager.getCurrentItem())).setBackgroundColor(Color.LTGRAY);
			}
			// Hotspots are hidden before nextPage runs, so each settle clears them.
			activity.hideHotspots();
			activity.nextPage();
		}
	}

}
