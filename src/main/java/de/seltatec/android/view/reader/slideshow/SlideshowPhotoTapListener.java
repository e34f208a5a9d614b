/*
 * Handles taps on a slideshow photo by toggling the activity's action bar and this page's caption
 * together, so both are always shown or hidden at once.
 */
package de.seltatec.android.view.reader.slideshow;

import android.view.View;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoViewAttacher;

class SlideshowPhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
	final SlideshowActivity.SlideshowPagerAdapter pagerAdapter;
	final TextView captionView;
	
	SlideshowPhotoTapListener(SlideshowActivity.SlideshowPagerAdapter pagerAdapter, TextView captionView) {
		this.pagerAdapter = pagerAdapter;
		this.captionView = captionView;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// The bar's current state decides the direction: a shown bar is hidden along with the
		// caption, and a hidden bar is shown along with it.
		if (pagerAdapter.getActivity().actionBar.isShowing()) {
			pagerAdapter.getActivity().actionBar.hide();
			captionView.setVisibility(TextView.INVISIBLE);
		}
		else {
			pagerAdapter.getActivity().actionBar.show();
			captionView.setVisibility(TextView.VISIBLE);
		}
	}

}
