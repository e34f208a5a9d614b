/*
 * A list adapter that shows page search results, each with a highlighted text snippet, its page
 * number and a page thumbnail. Results build up over time: setQuery starts a new search by storing
 * the query and emptying the list, and each addResult then appends one hit. Both calls tell the
 * list to redraw at once, and getView uses the stored query length to choose how much of each
 * snippet to highlight.
 */
package de.seltatec.android.view.reader.search;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.seltatec.android.model.book.SearchResult;
import de.seltatec.android.view.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<SearchResult> results = new ArrayList<SearchResult>();
	private String imageBasePath;
	/**
	 * Starts empty, so before any setQuery the highlight in getView spans the first 3 characters.
	 */
	private String query = "";

	public SearchAdapter(Activity activity, String imageBasePath) {
		this.activity = activity;
		this.imageBasePath = imageBasePath;
	}
	
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return getResult(position);
	}
	
	public SearchResult getResult(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Call this before adding the hits of a new search, because addResult only appends and would
	 * otherwise mix in the previous results.
	 */
	public void setQuery(String query) {
		this.query = query;
		this.results.clear();
		this.notifyDataSetChanged();
	}
	
	public void addResult(SearchResult searchResult) {
		this.results.add(searchResult);
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.reader_search_list_item, null);
			holder = new ViewHolder();
			holder.thumbnailView = (ImageView)convertView.findViewById(R.id.imageview_reader_search_page_thumbnail);
			holder.titleView = (TextView)convertView.findViewById(R.id.textview_reader_search_page_title);
			holder.numberView = (TextView)convertView.findViewById(R.id.textview_reader_search_page_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SearchResult searchResult = this.results.get(position);
		String searchString = searchResult.getText();
		
		try {
			// Colours the first query length plus 3 characters red. For example, query "cat" and
			// text "the cat sat" give "the ca" in red followed by "t sat". If the text is shorter
			// than that span, substring throws, the catch swallows it, and the text is shown
			// unhighlighted.
			searchString = "<font color=\"red\">" + searchString.substring(0, this.query.length() + 3)  + "</font>"  + searchString.substring(this.query.length() + 3, searchString.length());
		} catch(Exception e) {
	
		}
		
		holder.titleView.setText(Html.fromHtml(searchString));
		holder.numberView.setText(Integer.toString(searchResult.getPageNumber()));
		
		// Loads the thumbnail from a file named after the page number, for example page 12 gives
		// imageBasePath + "/12.jpg".
		new AQuery(convertView).id(holder.thumbnailView).image(imageBasePath + "/" + searchResult.getPageNumber() + ".jpg");

		convertView.requestLayout();
		return convertView;
	}

	protected class ViewHolder {
		TextView titleView;
		ImageView thumbnailView;
		TextView numberView;
	}

}
