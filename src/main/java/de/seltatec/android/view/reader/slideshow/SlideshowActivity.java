/*
 * A full-screen image slideshow for the app's current hotspot. onCreate reads the book's storage
 * folder and the slideshow from the application, fills a ViewPager with one zoomable photo and
 * caption per image, and installs a custom action bar with a title and a back button. Tapping a
 * photo toggles the action bar and that page's caption together, and every pager update shows or
 * hides the current page's caption to match the bar and refreshes the "image n of m" title. The
 * back button and the home item both finish the activity.
 */
package de.seltatec.android.view.reader.slideshow;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.c.a.e;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.model.hotspots.HotspotSlideshow;
import de.seltatec.android.model.resources.Image;
import de.seltatec.android.view.R;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class SlideshowActivity extends Activity {

	ActionBar actionBar;
	
	private TextView titleView;
	private ViewPager viewPager;
	private HotspotSlideshow slideshow;
	private String storagePath;
	
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The overlay feature must be requested before any content view is set, so this has to
		// stay ahead of setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.slideshow);
		
		handler = new Handler();
		
		SeltatecAndroidApplication app = (SeltatecAndroidApplication)getApplication();
		
		// Local slideshow images are resolved under this folder: the books directory plus the
		// current book's id.
		storagePath = app.booksDirectory + File.separator + app.currentSeltatec.getId();
		
		// This cast throws if the current hotspot is not a slideshow, so the activity may only be
		// started for slideshow hotspots.
		slideshow = (HotspotSlideshow) app.currentHotspot;
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		setContentView(viewPager);
		
		viewPager.setAdapter(new SlideshowPagerAdapter());
		
		// setup the action bar
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View actionBarLayout = layoutInflater.inflate(R.layout.actionbar_header_back, null);
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarLayout);
		
		titleView = (TextView) findViewById(R.id.textview_main_title);
		updateTitle();

		ImageButton imageButton = (ImageButton) actionBarLayout.findViewById(R.id.image_button_reader_back);
		try {
			imageButton.setImageDrawable(e.a(getAssets(), "icon_arrow_back.svg", 0xff222221, getResources().getColor(R.color.LVBColorHeaderIcons)).a(this));
		} catch (IOException ex) {
			// ignore
		}
		imageButton.setOnClickListener(new SlideshowBackClickListener(this));
		
	}
	
	/**
	 * Builds the title from the zero-based current item plus 1. For example, item 2 of 10 images
	 * gives "Bild 3 von 10".
	 */
	private void updateTitle() {
		// shows the current image number and the total count
		String title = "Bild " + Integer.toString(viewPager.getCurrentItem() + 1) + " von " + slideshow.getImages().size();
		titleView.setText(title);
		
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		
		switch (itemId) {
			case android.R.id.home: {
				finish();
				break;
			}
		}
		
		// Returns true for every item, so any menu selection counts as handled here, not only the
		// home item.
		return true;
	}

	/**
	 * Creates a page for each slideshow image. It is also passed to each tap listener so that they
	 * can reach the activity's action bar.
	 */
	class SlideshowPagerAdapter extends PagerAdapter {

		private SlideshowPagerAdapter() {
		}

		SlideshowActivity getActivity() {
			return SlideshowActivity.this;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getCount() {
			return slideshow.getImages().size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = getLayoutInflater();

			View itemView = inflater.inflate(R.layout.slideshow_item, container, false);
			
			TextView captionView = (TextView) itemView.findViewById(R.id.textview_slideshow_caption);
			
			PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photoview_slideshow);
			photoView.setOnViewTapListener(new SlideshowPhotoTapListener(this, captionView));
			
			Image image = slideshow.getImages().get(position);
			
			String path = null;
			// Online images load from their URL. All other images load from the book's storage
			// folder plus the image's relative path.
			if (image.getLocation() == de.seltatec.android.model.resources.File.Location.ONLINE) {
				path = image.getUrl();
			}	
			else {
				path = storagePath + "/" + image.getPath();
			}
			
			new AQuery(itemView).id(R.id.photoview_slideshow).progress(R.id.progressbar_slideshow).image(path);
			
			captionView.setText(image.getCaption());
			// A newly created page starts with its caption in step with whether the action bar is
			// currently shown.
			captionView.setVisibility(actionBar.isShowing() ? TextView.VISIBLE : TextView.INVISIBLE);
			// This tag lets startUpdate find the caption of the current page by its position.
			captionView.setTag("caption" + position);

			container.addView(itemView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			// unused
		}

		@Override
		public Parcelable saveState() {
			// unused
			return null;
		}
		
		/**
		 * Always recreate the item views, including their captions.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			
			// Brings the current page's caption in line with the action bar, since the bar may
			// have been toggled from another page.
			View view = container.findViewWithTag("caption" + viewPager.getCurrentItem());
			if (view != null) {
				
				view.setVisibility(actionBar.isShowing() ? TextView.VISIBLE : TextView.INVISIBLE);
			}
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// Runs after each pager update, which keeps the title in step with swipes.
			updateTitle();
		}
			
		
	}
	

}
