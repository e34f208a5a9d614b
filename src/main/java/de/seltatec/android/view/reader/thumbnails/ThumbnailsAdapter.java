/*
 * A list adapter for the reader's page thumbnails. It shows one page per row in single-page mode
 * and a pair of pages per row otherwise, and reads the activity's viewMode on every call, so a
 * mode change takes effect on the next redraw. getView asks the activity for the left and right
 * page of each row, so the pairing of pages into rows is decided by ReaderActivity.
 * setSelectedPosition marks one row with a highlight colour and a selected shadow.
 */
package de.seltatec.android.view.reader.thumbnails;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.book.Page;
import de.seltatec.android.view.R;
import de.seltatec.android.view.reader.ReaderActivity;

import org.apache.commons.lang3.StringUtils;

public class ThumbnailsAdapter extends BaseAdapter {
	
	private ReaderActivity activity;
	private String imageBasePath;
	private Seltatec seltatec;
	/**
	 * Starts at 1, so the second row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = 1;

	public ThumbnailsAdapter(ReaderActivity activity, Seltatec seltatec, String imageBasePath) {
		this.activity = activity;
		this.seltatec = seltatec;
		this.imageBasePath = imageBasePath;
	}
	
	@Override
	public int getCount() {
		int result = this.seltatec.getPages().size();
		if (activity.viewMode == ReaderActivity.ViewMode.DOUBLEPAGE) {
			// Uses integer division plus 1. For example, 10 pages give 6 rows and 9 pages give 5
			// rows.
			result = this.seltatec.getPages().size() / 2 + 1;
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Returns the one-based row number, for example position 0 gives 1.
		return new Integer(position + 1);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.reader_thumbnails_list_item, null);
			holder = new ViewHolder();
			holder.singlePageNumber = (TextView)convertView.findViewById(R.id.textview_pagenumber_single);
			holder.doublePageNumber = (TextView)convertView.findViewById(R.id.textview_pagenumber_double);
			holder.leftThumbnail  = (ImageView)convertView.findViewById(R.id.imageview_page_thumbnail_left);
			holder.rightThumbnail = (ImageView)convertView.findViewById(R.id.imageview_page_thumbnail_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Either page may be null, for example the second page of a row that has no partner. The
		// null checks below hide the thumbnail in that case.
		Page leftPage = activity.pageAt(position);
		Page rightPage = activity.secondPageAt(position);
		
		if (activity.viewMode == ReaderActivity.ViewMode.SINGLEPAGE) {
			holder.singlePageNumber.setVisibility(TextView.VISIBLE);
			holder.doublePageNumber.setVisibility(TextView.INVISIBLE);
			holder.singlePageNumber.setText(Integer.toString(position + 1));
			// GONE frees the right half of the row entirely, so a single page takes the full
			// width.
			holder.rightThumbnail.setVisibility(ImageView.GONE);
		}
		else {
			holder.singlePageNumber.setVisibility(TextView.INVISIBLE);
			holder.doublePageNumber.setVisibility(TextView.VISIBLE);
			String leftPageNumber = "";
			if (leftPage != null) {
				// The stored page number is shown plus 1, so page number 0 is labelled "1".
				leftPageNumber = Integer.toString(leftPage.getNumber() + 1);
			}
			String rightPageNumber = "";
			if (rightPage != null) {
				rightPageNumber = Integer.toString(rightPage.getNumber() + 1);
			}
			// The separator appears only when both page numbers are there.
			String separator = StringUtils.isNoneEmpty(leftPageNumber, rightPageNumber) ? " | " : "";
			holder.doublePageNumber.setText(leftPageNumber + separator + rightPageNumber);
			holder.rightThumbnail.setVisibility(ImageView.VISIBLE);
		}
		
		// Both labels and both shadows are always set here, because a recycled row may still carry
		// the selected look from an earlier position.
		if (position == selectedPosition) {
			holder.singlePageNumber.setTextColor(activity.getResources().getColor(R.color.LVBColorReaderFooterSeparator));
			holder.doublePageNumber.setTextColor(activity.getResources().getColor(R.color.LVBColorReaderFooterSeparator));
			holder.leftThumbnail.setBackgroundResource(R.drawable.reader_thumbnail_shadow_selected);
			holder.rightThumbnail.setBackgroundResource(R.drawable.reader_thumbnail_shadow_selected);
		}
		else {
			holder.singlePageNumber.setTextColor(Color.BLACK);
			holder.doublePageNumber.setTextColor(Color.BLACK);
			holder.leftThumbnail.setBackgroundResource(R.drawable.reader_thumbnail_shadow);
			holder.rightThumbnail.setBackgroundResource(R.drawable.reader_thumbnail_shadow);
		}
		
		// INVISIBLE keeps the empty slot's space, so a lone page stays on its side of the row.
		if (leftPage == null)
			holder.leftThumbnail.setVisibility(ImageView.INVISIBLE);
		else {
			holder.leftThumbnail.setVisibility(ImageView.VISIBLE);
			// Thumbnail files are named by the displayed page number, for example page number 4
			// loads imageBasePath + "/5.jpg".
			new AQuery(convertView).id(holder.leftThumbnail).image(imageBasePath + "/" + (leftPage.getNumber() + 1) + ".jpg");
		}
		
		
		if (rightPage == null)
			holder.rightThumbnail.setVisibility(ImageView.INVISIBLE);
		else {
			holder.rightThumbnail.setVisibility(ImageView.VISIBLE);
			new AQuery(convertView).id(holder.rightThumbnail).image(imageBasePath + "/" + (rightPage.getNumber() + 1) + ".jpg");
		}
		
		convertView.requestLayout();
		return convertView;
	}

	/**
	 * Redraws the whole list, so the old row loses its highlight and the new row gains it.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
	
	protected class ViewHolder {
		TextView singlePageNumber, doublePageNumber;
		ImageView leftThumbnail, rightThumbnail;
	}

}
