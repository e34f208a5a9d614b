/*
 * Flattens a NewsDataSource into one list for a sticky-header grid and builds the header grouping
 * for it. updateItems copies the items of every selected channel, in channel order, into newsList,
 * then buildSectionIndex numbers each run of items from one channel. getHeaderId looks up that
 * number by channel name, so items of the same run share one header. getView and getHeaderView
 * read newsList by position, so a caller that calls updateItems must then call
 * notifyDataSetChanged, as NewsFragment does.
 */
package de.seltatec.android.view.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.NewsChannel;
import de.seltatec.android.news.datasource.NewsDataSource;
import de.seltatec.android.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom adapter class to build the News grid view.
 * 
 */
public class NewsGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int headerLayoutRes;
	private List<News> newsList;
	private int itemLayoutRes;

	private NewsDataSource dataSource;

	/** Index structure used to find data position by title of the section. */
	private Map<String, Long> sectionPositions = new HashMap<String, Long>();

	public NewsGridAdapter(Context context, NewsDataSource newsDataSource,
			int headerLayoutRes, int itemsLayoutRes) {
		super();
		this.context = context;
		this.headerLayoutRes = headerLayoutRes;
		this.itemLayoutRes = itemsLayoutRes;
		this.inflater = LayoutInflater.from(context);

		// The list must exist before updateItems, which clears it before filling.
		this.newsList = new ArrayList<News>();

		// add items to the 'data' list
		this.updateItems(newsDataSource);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the section number from sectionPositions; with channels A (2 items) and
		// B (1 item), positions 0, 1 and 2 get ids 1, 1 and 2.
		News n = getNews(position);
		return sectionPositions.get(n.getChannel().getName());
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderViewHolder holder;

		// Header views are recycled; the holder is built once per inflated view and reused via its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(this.headerLayoutRes, parent, false);

			holder = new HeaderViewHolder();
			holder.teaserOffset = convertView
					.findViewById(R.id.news_header_teaser_offset);
			holder.categoryTitle = (TextView) convertView
					.findViewById(R.id.news_grid_category_title);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		News n = this.getNews(position);
		holder.categoryTitle.setText(n.getChannel().getName());

		// The teaser offset is hidden on every header.
		holder.teaserOffset.setVisibility(View.GONE);

		return convertView;
	}

	public News getNews(int position) {
		return this.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they change whenever updateItems rebuilds the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Item views follow the same holder pattern as headers, caching all six child views on
		// first inflation.
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(this.itemLayoutRes, parent, false);

			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageview_news_grid_image);
			holder.titleWithImage = (TextView) convertView
					.findViewById(R.id.textview_news_grid_title_with_image);
			holder.titleWithoutImage = (TextView) convertView
					.findViewById(R.id.textview_news_grid_title_without_image);
			holder.shortText = (TextView) convertView
					.findViewById(R.id.textview_news_grid_shorttext);
			
			holder.layoutWithoutImage = convertView.findViewById(R.id.layout_news_item_without_image);
			holder.layoutWithImage = convertView.findViewById(R.id.layout_news_item_with_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News n = getNews(position);
		
		// Views are recycled, so both layouts' visibility is set on every call. getSmallImageUrl() both
		// picks the layout and is the image source.
		if(org.apache.commons.lang3.StringUtils.isBlank(n.getSmallImageUrl())) {
			
			// hide image, show title
			holder.layoutWithImage.setVisibility(View.GONE);
			holder.layoutWithoutImage.setVisibility(View.VISIBLE);
			
			holder.titleWithoutImage.setText(n.getTitle());
			holder.shortText.setText(n.getLongText());
			
		} else {
			holder.layoutWithImage.setVisibility(View.VISIBLE);
			holder.layoutWithoutImage.setVisibility(View.GONE);
			
			holder.titleWithImage.setText(n.getTitle());
		
			// The loader starts from the cached bitmap, or from the blank drawable, so a recycled
			// row does not keep showing the previous item's image while loading.
			AQuery imageLoader = new AQuery(convertView);
			Bitmap presetImage = imageLoader.getCachedImage(n.getSmallImageUrl());
			if (presetImage == null) {
				presetImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank);
			}
			// Unlike the detail screen, which passes true, true, this call turns off AQuery's
			// memory cache and keeps its file cache.
			imageLoader.id(holder.image).image(n.getSmallImageUrl(),false, true, 0, R.drawable.blank, presetImage, 0, Float.MAX_VALUE);
		}

		return convertView;
	}

	/**
	 * The given source replaces the stored one; a null source leaves newsList empty.
	 */
	public void updateItems(NewsDataSource newsDataSource) {
		this.dataSource = newsDataSource;

		newsList.clear();

		// without a data source (its settings could not be read) the list stays empty
		for (NewsChannel channel : dataSource != null ? dataSource.getChannels() : new ArrayList<NewsChannel>()) {
			// channels the user has switched off are left out
			if (!channel.isSelected()) {
				continue;
			}
			for (News n : channel.getItems()) {
				newsList.add(n);
			}
		}

		// The index depends on the order of newsList, so it is rebuilt only after the list is
		// complete.
		buildSectionIndex();
	}

	private void buildSectionIndex() {
		sectionPositions.clear();

		// Section numbers start at 1 and go up by one each time the channel name changes.
		int i = 1;
		String prevSectionTitle = "";
		for (News n : newsList) {

			// Only a change from the previous item's channel name starts a new section;
			// consecutive items of one channel share its entry.
			if (!prevSectionTitle.equals(n.getChannel().getName())) {
				sectionPositions.put(n.getChannel().getName(), new Long(i));
				prevSectionTitle = n.getChannel().getName();
				i++;
			}
		}
	}

	/**
	 * Holds the child views of one header so getHeaderView avoids repeated lookups.
	 */
	protected class HeaderViewHolder {
		public View teaserOffset;
		public TextView categoryTitle;
	}

	/**
	 * Holds both item layouts and their children, since getView shows exactly one of the two.
	 */
	protected class ViewHolder {
		public ImageView image;
		public TextView titleWithImage;
		public TextView titleWithoutImage;
		public TextView shortText;
		public View layoutWithImage;
		public View layoutWithoutImage;
	}

	@Override
	public Object getItem(int position) {
		// Returns the News at that position, the same object getNews gives.
		return getNews(position);
	}
}
