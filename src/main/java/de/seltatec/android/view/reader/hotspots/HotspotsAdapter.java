/*
 * Feeds the reader's hotspot list with one row per hotspot: an icon, a title, a subtitle and, for
 * some kinds, a thumbnail. The constructor turns eight SVG assets into drawables once. getView
 * recycles rows through a ViewHolder kept as the view tag, then dispatches on the hotspot's
 * concrete class to a bind method. Because rows are reused, every bind method sets the title,
 * subtitle, icon and thumbnail visibility. setHotspots swaps the list and notifies the attached
 * view.
 */
package de.seltatec.android.view.reader.hotspots;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.seltatec.android.model.hotspots.Hotspot;
import de.seltatec.android.model.hotspots.HotspotLinkExternal;
import de.seltatec.android.model.hotspots.HotspotLinkInternal;
import de.seltatec.android.model.hotspots.HotspotProductDetail;
import de.seltatec.android.model.hotspots.HotspotSlideshow;
import de.seltatec.android.model.hotspots.HotspotVideoPlayer;
import de.seltatec.android.model.resources.File;
import de.seltatec.android.model.resources.Image;
import de.seltatec.android.view.R;

import java.io.IOException;
import java.util.List;

public class HotspotsAdapter extends BaseAdapter
{
	/**
	 * Indexed directly by position; replace it through setHotspots so the list view is notified.
	 */
	private List<Hotspot> hotspots;

	private Activity activity;
	/**
	 * Root for local images: page thumbnails under "thumbs" and slideshow images by their relative
	 * path.
	 */
	private String baseDirectory;

	/**
	 * Drawables shared by all rows; each bind method sets the bounds of one to its row's icon view
	 * size before showing it.
	 */
	private BitmapDrawable audioIcon;
	private BitmapDrawable fileIcon;
	private BitmapDrawable infoIcon;
	private BitmapDrawable internalLinkIcon;
	private BitmapDrawable externalLinkIcon;
	private BitmapDrawable popupIcon;
	private BitmapDrawable slideshowIcon;
	private BitmapDrawable videoIcon;

	/**
	 * Cached child views, stored as the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	protected class ViewHolder
	{
		ImageView thumbnailView;
		ImageView iconView;

		TextView titleView;
		TextView subtitleView;
	}

	public HotspotsAdapter(Activity activity, List<Hotspot> hotspots, String baseDirectory)
	{
		this.activity = activity;
		this.hotspots = hotspots;
		this.baseDirectory = baseDirectory;

		// Every asset goes through the same call with the same constant and the app's main color.
		// An IOException on any asset skips the assignments after it and is only logged.
		try
		{
			audioIcon = com.c.a.e.a(activity.getAssets(), "hotspots/icon_hotspot_audio_clear.svg", -14540255,
					activity.getResources().getColor(R.color.LVBColorMain)).a(activity);
			fileIcon = com.c.a.e.a(activity.getAssets(), "hotspots/icon_hotspot_file_clear.svg", -14540255, activity.getResources()
					.getColor(R.color.LVBColorMain)).a(activity);
			infoIcon = com.c.a.e.a(activity.getAssets(), "hotspots/icon_hotspot_info_clear.svg", -14540255, activity.getResources()
					.getColor(R.color.LVBColorMain)).a(activity);
			internalLinkIcon = com.c.a.e.a(activity.getAssets(), "hotspots/icon_hotspot_link_internal_clear.svg", -14540255, activity
					.getResources().getColor(R.color.LVBColorMain)).a(activity);
			externalLinkIcon = com.c.a.e.a(activity.getAssets(), "hotspots/icon_hotspot_link_external_clear.svg", -14540255, activity
					.getResources().getColor(R.color.LVBColorMain)).a(activity);
			popupIcon = com.c.a.e.a(activity.getAssets(), "hotspots/icon_hotspot_popup_clear.svg", -14540255, activity.getResources()
					.getColor(R.color.LVBColorMain)).a(activity);
			slideshowIcon = com.c.a.e
					.a(activity.getAssets(), "hotspots/icon_hotspot_slideshow_clear.svg", -14540255, activity.getResources().getColor(
							R.color.LVBColorMain)).a(activity);
			videoIcon = com.c.a.e.a(activity.getAssets(), "hotspots/icon_hotspot_video_clear.svg", -14540255, activity.getResources().getColor(
					R.color.LVBColorMain)).a(activity);
		}
		catch (IOException e)
		{
			Log.e("SELTATEC", "could not initialize hotspots icons: " + Log.getStackTraceString(e));
		}
	}

	@Override
	public int getCount()
	{
		return hotspots.size();
	}

	public Hotspot getHotspot(int position)
	{
		return hotspots.get(position);
	}

	@Override
	public Object getItem(int position)
	{
		return getHotspot(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id refers to whatever hotspot is at that position
		// after setHotspots.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;

		// A null convertView means a new row: inflate it and cache its views; otherwise reuse the
		// holder from the tag.
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.reader_hotspots_list_item, null);

			vh = new ViewHolder();
			vh.thumbnailView = (ImageView) convertView.findViewById(R.id.imageview_reader_hotspots_thumbnail);
			vh.iconView = (ImageView) convertView.findViewById(R.id.imageview_reader_hotspots_icon);
			vh.titleView = (TextView) convertView.findViewById(R.id.textview_reader_hotspots_title);
			vh.subtitleView = (TextView) convertView.findViewById(R.id.textview_reader_hotspots_subtitle);

			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		Hotspot hotspot = hotspots.get(position);

		if (hotspot instanceof HotspotLinkExternal)
		{
			bindExternalLink(vh, (HotspotLinkExternal) hotspot);
		}
		else if (hotspot instanceof HotspotLinkInternal)
		{
			bindInternalLink(vh, (HotspotLinkInternal) hotspot);
		}
		else if (hotspot instanceof HotspotProductDetail)
		{
			bindProductDetail(vh, (HotspotProductDetail) hotspot);
		}
		else if (hotspot instanceof HotspotSlideshow)
		{
			bindSlideshow(vh, (HotspotSlideshow) hotspot);
		}
		else if (hotspot instanceof HotspotVideoPlayer)
		{
			bindVideoPlayer(vh, (HotspotVideoPlayer) hotspot);
		}
		else
		{
			// Unknown hotspot kinds blank the row, because a recycled view may still show another
			// hotspot's content.
			vh.titleView.setText("");
			vh.subtitleView.setText("");
			vh.thumbnailView.setVisibility(View.INVISIBLE);
			vh.iconView.setVisibility(View.INVISIBLE);
		}

		convertView.requestLayout();

		return convertView;
	}

	/**
	 * notifyDataSetChanged makes the attached list query the count and call getView again for the
	 * new list.
	 */
	public void setHotspots(List<Hotspot> hotspots)
	{
		this.hotspots = hotspots;
		notifyDataSetChanged();
	}

	/**
	 * URLs starting with "mailto", "http:" or "https:" are links titled "E-Mail" or "Externer
	 * Link" with the external link icon. Anything else counts as a file titled by its upper-cased
	 * extension, e.g. "docs/manual.pdf" gives "PDF-Datei" and a URL without a dot gives "-Datei".
	 * A non-blank tooltip title overrides either default, a non-blank tooltip text becomes the
	 * subtitle, and no thumbnail is shown.
	 */
	private void bindExternalLink(ViewHolder vh, HotspotLinkExternal link)
	{
		String title;
		if (link.getUrl().startsWith("mailto") || link.getUrl().startsWith("http:") || link.getUrl().startsWith("https:"))
		{
			title = link.getUrl().startsWith("mailto") ? "E-Mail" : "Externer Link";
			if (link.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(link.getTooltip().getTitle()))
			{
				title = link.getTooltip().getTitle();
			}

			vh.titleView.setText(title);

			// The icon view's size is zero before its first layout, so the bounds are taken from
			// whatever size it has at bind time.
			externalLinkIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
			vh.iconView.setImageDrawable(externalLinkIcon);
		}
		else
		{
			// file links are labelled by their extension
			title = org.apache.commons.lang3.StringUtils.substringAfterLast(link.getUrl(), ".").toUpperCase() + "-Datei";
			if (link.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(link.getTooltip().getTitle()))
			{
				title = link.getTooltip().getTitle();
			}

			vh.titleView.setText(title);

			fileIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
			vh.iconView.setImageDrawable(fileIcon);
		}

		String subtitle = "";
		if (link.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(link.getTooltip().getText()))
		{
			subtitle = link.getTooltip().getText();
		}

		vh.subtitleView.setText(subtitle);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Defaults to "Interner Link" and "Seite <target>", replaced by a non-blank tooltip title or
	 * text. The thumbnail path is baseDirectory/thumbs/<target>.jpg, so target 12 gives
	 * ".../thumbs/12.jpg".
	 */
	private void bindInternalLink(ViewHolder vh, HotspotLinkInternal link)
	{
		String title = "Interner Link";
		if (link.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(link.getTooltip().getTitle()))
		{
			title = link.getTooltip().getTitle();
		}

		vh.titleView.setText(title);

		String subtitle = "Seite " + link.getLinkTarget();
		if (link.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(link.getTooltip().getText()))
		{
			subtitle = link.getTooltip().getText();
		}

		vh.subtitleView.setText(subtitle);

		internalLinkIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(internalLinkIcon);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.VISIBLE);

		// Each bind creates a fresh AQuery bound to this row's thumbnail view, so the image lands
		// in the recycled row's current view.
		com.androidquery.AQuery loader = new com.androidquery.AQuery(vh.thumbnailView);
		loader.id(vh.thumbnailView);
		loader.image(baseDirectory + "/thumbs/" + link.getLinkTarget() + ".jpg");
	}

	/**
	 * Title from the article number, subtitle from the product name, thumbnail from the product
	 * image URL; tooltips are not used here.
	 */
	private void bindProductDetail(ViewHolder vh, HotspotProductDetail productDetail)
	{
		vh.titleView.setText("Info zu Artikelnr.: " + productDetail.getProduct().getArticleNumber());
		vh.subtitleView.setText(productDetail.getProduct().getName());

		infoIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(infoIcon);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.VISIBLE);

		com.androidquery.AQuery loader = new com.androidquery.AQuery(vh.thumbnailView);
		loader.id(vh.thumbnailView);
		loader.image(productDetail.getProduct().getImageUrl());
	}

	/**
	 * Fixed two-line title, tooltip text as subtitle. The thumbnail is the first image: its URL
	 * when online, else baseDirectory joined with its path, e.g. "/b" and "img/1.jpg" give
	 * "/b/img/1.jpg". The image list is read at index 0, so it needs at least one entry.
	 */
	private void bindSlideshow(ViewHolder vh, HotspotSlideshow slideshow)
	{
		vh.titleView.setText("Bilder-\ngalerie");

		String subtitle = "";
		if (slideshow.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(slideshow.getTooltip().getText()))
			subtitle = slideshow.getTooltip().getText();

		vh.subtitleView.setText(subtitle);

		this.slideshowIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(slideshowIcon);
		vh.iconView.setVisibility(View.VISIBLE);

		Image firstImage = slideshow.getImages().get(0);
		String iconUrl = (firstImage.getLocation() == File.Location.ONLINE ? firstImage.getUrl() : baseDirectory + java.io.File.separator + firstImage.getPath());
		vh.thumbnailView.setVisibility(View.VISIBLE);
		com.androidquery.AQuery loader = new com.androidquery.AQuery(vh.thumbnailView);
		loader.id(vh.thumbnailView);
		loader.image(iconUrl);
	}

	/**
	 * Tooltip title or "Video" as the title and tooltip text as the subtitle; video rows show the
	 * icon but no thumbnail.
	 */
	private void bindVideoPlayer(ViewHolder vh, HotspotVideoPlayer videoPlayer)
	{
		String title = "Video";
		if (videoPlayer.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(videoPlayer.getTooltip().getTitle()))
		{
			title = videoPlayer.getTooltip().getTitle();
		}

		vh.titleView.setText(title);

		String subtitle = "";
		if (videoPlayer.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(videoPlayer.getTooltip().getText()))
		{
			subtitle = videoPlayer.getTooltip().getText();
		}

		vh.subtitleView.setText(subtitle);

		videoIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(videoIcon);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.INVISIBLE);
	}

}
