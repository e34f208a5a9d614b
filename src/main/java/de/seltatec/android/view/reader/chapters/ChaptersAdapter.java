/*
 * Feeds a list view with the book's table-of-contents entries. Count, items and row contents are
 * read from seltatec.getTocEntries() on every call, so rows follow that list's current contents.
 * getView reuses recycled rows through ViewHolder and fills each with title, page number and a
 * page thumbnail.
 */
package de.seltatec.android.view.reader.chapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.book.ToCEntry;
import de.seltatec.android.view.R;

public class ChaptersAdapter extends BaseAdapter {

	private Activity activity;
	private Seltatec seltatec;
	/**
	 * Directory prefix for thumbnail files. Page 12 loads imageBasePath plus "/12.jpg".
	 */
	private String imageBasePath;

	public ChaptersAdapter(Activity activity, Seltatec seltatec, String imageBasePath) {
		super();
		this.activity = activity;
		this.seltatec = seltatec;
		this.imageBasePath = imageBasePath;
	}

	@Override
	public int getCount() {
		return seltatec.getTocEntries().size();
	}

	@Override
	public Object getItem(int position) {
		return getTocEntry(position);
	}

	public ToCEntry getTocEntry(int position) {
		return seltatec.getTocEntries().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change if entries are reordered.
		return position;
	}

	/**
	 * Caches the row's three child views in the row's tag so recycled rows skip findViewById.
	 */
	protected class ViewHolder {
		TextView titleView;
		TextView pageNumberView;		
		ImageView thumbnailView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToCEntry tocEntry = seltatec.getTocEntries().get(position);
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered. Its holder is stored as the
		// tag for later reuse.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.reader_chapters_list_item, null);
			holder = new ViewHolder();
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.imageview_reader_chapters_page_thumbnail);
			holder.titleView = (TextView) convertView.findViewById(R.id.textview_reader_chapters_page_title);
			holder.pageNumberView = (TextView) convertView.findViewById(R.id.textview_reader_chapters_page_number);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(tocEntry.getTitle());
		// The number is turned into a String first, because setText with an int would be treated
		// as a resource id.
		holder.pageNumberView.setText(Integer.toString(tocEntry.getPage()));
		// load the page thumbnail "<imageBasePath>/<page>.jpg" into the image view
		new AQuery(convertView).id(holder.thumbnailView).image(imageBasePath+"/"+tocEntry.getPage()+".jpg");

		// Asks for a new layout pass because the recycled row's text and image have just changed.
		convertView.requestLayout();
		return convertView;
	}
}
