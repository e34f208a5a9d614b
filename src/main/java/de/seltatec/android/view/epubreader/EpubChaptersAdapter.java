/*
 * Feeds a list of table-of-contents entries to a list view, one row per entry, using the position
 * as both index and id. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * and splits each title into an optional category label and the remaining title.
 */
package de.seltatec.android.view.epubreader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.seltatec.android.model.book.ToCEntry;
import de.seltatec.android.view.R;

import java.util.List;

public class EpubChaptersAdapter extends BaseAdapter {

	private Activity activity;
	private List<ToCEntry> chapters;
	
	@Override
	public Object getItem(int position) {
		return getChapter(position);
	}
	
	public EpubChaptersAdapter(Activity activity, List<ToCEntry> chapters) {

        this.activity = activity;
        this.chapters = chapters;
    }
	
	@Override
	public int getCount() {
		return chapters.size();
	}

	public ToCEntry getChapter(int position) {
		return chapters.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View resultView = null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder stored as the tag; a recycled row keeps the holder from when it was inflated.
		if (convertView == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			resultView = inflater.inflate(R.layout.epubreader_chapters_list_item, null);

			holder = new ViewHolder();

			holder.categoryView = (TextView) resultView.findViewById(R.id.textview_epubreader_chapters_category);

			holder.titleView = (TextView) resultView.findViewById(R.id.textview_epubreader_chapters_title);

			resultView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			resultView = convertView;
		}
		
		String title = chapters.get(position).getTitle();
		String category = "";
		// titles like "Category: Title" are split into category and title
		if(title.contains(": ")){
			// A limit of 2 splits only at the first ": ", e.g. "Part 1: Intro: Basics" gives
			// category "Part 1:" and title "Intro: Basics".
			String[] titleSplitted = title.split(": ", 2);
			category = titleSplitted[0]+":";
			title = titleSplitted[1];
		}

		holder.titleView.setText(title);
		holder.categoryView.setText(category);
		// INVISIBLE rather than GONE keeps the category view's space in the row when there is no
		// category.
		holder.categoryView.setVisibility((category.equals(""))?View.INVISIBLE:View.VISIBLE);

        resultView.requestLayout();
        return resultView;
	}

	protected class ViewHolder {
		TextView titleView;
		TextView categoryView;
	}
}
