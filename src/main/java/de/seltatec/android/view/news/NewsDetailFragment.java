package de.seltatec.android.view.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.seltatec.android.model.news.News;
import de.seltatec.android.news.AppComponentNews;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;

/**
 * This fragment shows the details of a news article.
 * 
 */
public class NewsDetailFragment extends AppComponentFragment {
	/**
	 * Creates a new instance.
	 * 
	 * @param appComponentId
	 *            id of the respective appcomponent in the current book.
	 * @return the new fragment instance.
	 */
	public static NewsDetailFragment newInstance(int appComponentId) {

		NewsDetailFragment fragment = new NewsDetailFragment();

		Bundle args = new Bundle();
		// Stored in the arguments bundle so the component id survives when the system recreates
		// the fragment.
		args.putInt("appComponentId", appComponentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.news_detail, container, false);

		// Reads the item that NewsFragment.openNews put on the shared component before opening
		// this screen. The long text comes from getLongText(); newlines become <br> because
		// Html.fromHtml would otherwise fold them into spaces.
		News news = ((AppComponentNews) component).getNews();

		((TextView) layout.findViewById(R.id.textview_news_title))
				.setText(news.getTitle());
		((TextView) layout.findViewById(R.id.textview_news_longtext))
				.setText(Html.fromHtml(news.getLongText().replaceAll("\n",
						"<br>")));

		// getImageUrl() is used when it is not blank, otherwise getSmallImageUrl(). When that is blank
		// too, the cover is GONE and takes no space.
		ImageView cover = (ImageView) layout.findViewById(R.id.image_cover);
		String imageUrl = org.apache.commons.lang3.StringUtils.isNotBlank(news.getImageUrl()) ? news
				.getImageUrl() : news.getSmallImageUrl();
		if (org.apache.commons.lang3.StringUtils.isBlank(imageUrl)) {
			cover.setVisibility(View.GONE);

		} else {
			cover.setVisibility(View.VISIBLE);
			AQuery imageLoader = new AQuery(cover);
			Bitmap presetImage = imageLoader.getCachedImage(imageUrl);
			// The blank drawable is the placeholder whenever the cache holds no bitmap.
			if (presetImage == null) {
				presetImage = BitmapFactory.decodeResource(getResources(),
						R.drawable.blank);
			}
			imageLoader.id(cover).image(imageUrl, true, true,
					0, R.drawable.blank, presetImage, 0,
					Float.MAX_VALUE);
		}

		TextView source = (TextView) layout.findViewById(R.id.textview_news_link);

		if (org.apache.commons.lang3.StringUtils.isBlank(news.getExternalLink())) {
			// INVISIBLE keeps the link's space in the layout. No listener is attached in this
			// branch.
			source.setVisibility(View.INVISIBLE);
		} else {
			source.setVisibility(View.VISIBLE);
			source.setOnClickListener(new NewsLinkClickListener(this, news));
		}

		return layout;
	}

}
