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
	private List<Hotspot> hotspots;

	private Activity activity;
	private String baseDirectory;

	private BitmapDrawable audioIcon;
	private BitmapDrawable fileIcon;
	private BitmapDrawable infoIcon;
	private BitmapDrawable internalLinkIcon;
	private BitmapDrawable externalLinkIcon;
	private BitmapDrawable popupIcon;
	private BitmapDrawable slideshowIcon;
	private BitmapDrawable videoIcon;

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;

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

		Hotspot h = hotspots.get(position);

		if (h instanceof HotspotLinkExternal)
		{
			bindExternalLink(vh, (HotspotLinkExternal) h);
		}
		else if (h instanceof HotspotLinkInternal)
		{
			bindInternalLink(vh, (HotspotLinkInternal) h);
		}
		else if (h instanceof HotspotProductDetail)
		{
			bindProductDetail(vh, (HotspotProductDetail) h);
		}
		else if (h instanceof HotspotSlideshow)
		{
			bindSlideshow(vh, (HotspotSlideshow) h);
		}
		else if (h instanceof HotspotVideoPlayer)
		{
			bindVideoPlayer(vh, (HotspotVideoPlayer) h);
		}
		else
		{
			vh.titleView.setText("");
			vh.subtitleView.setText("");
			vh.thumbnailView.setVisibility(View.INVISIBLE);
			vh.iconView.setVisibility(View.INVISIBLE);
		}

		convertView.requestLayout();

		return convertView;
	}

	public void setHotspots(List<Hotspot> hotspots)
	{
		this.hotspots = hotspots;
		notifyDataSetChanged();
	}

	private void bindExternalLink(ViewHolder vh, HotspotLinkExternal e)
	{
		String title;
		if (e.getUrl().startsWith("mailto") || e.getUrl().startsWith("http:") || e.getUrl().startsWith("https:"))
		{
			title = e.getUrl().startsWith("mailto") ? "E-Mail" : "Externer Link";
			if (e.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(e.getTooltip().getTitle()))
			{
				title = e.getTooltip().getTitle();
			}

			vh.titleView.setText(title);

			externalLinkIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
			vh.iconView.setImageDrawable(externalLinkIcon);
		}
		else
		{
			// file links are labelled by their extension
			title = org.apache.commons.lang3.StringUtils.substringAfterLast(e.getUrl(), ".").toUpperCase() + "-Datei";
			if (e.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(e.getTooltip().getTitle()))
			{
				title = e.getTooltip().getTitle();
			}

			vh.titleView.setText(title);

			fileIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
			vh.iconView.setImageDrawable(fileIcon);
		}

		String subtitle = "";
		if (e.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(e.getTooltip().getText()))
		{
			subtitle = e.getTooltip().getText();
		}

		vh.subtitleView.setText(subtitle);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.INVISIBLE);
	}

	private void bindInternalLink(ViewHolder vh, HotspotLinkInternal i)
	{
		String title = "Interner Link";
		if (i.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(i.getTooltip().getTitle()))
		{
			title = i.getTooltip().getTitle();
		}

		vh.titleView.setText(title);

		String subtitle = "Seite " + i.getLinkTarget();
		if (i.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(i.getTooltip().getText()))
		{
			subtitle = i.getTooltip().getText();
		}

		vh.subtitleView.setText(subtitle);

		internalLinkIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(internalLinkIcon);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.VISIBLE);

		com.androidquery.AQuery loader = new com.androidquery.AQuery(vh.thumbnailView);
		loader.id(vh.thumbnailView);
		loader.image(baseDirectory + "/thumbs/" + i.getLinkTarget() + ".jpg");
	}

	private void bindProductDetail(ViewHolder vh, HotspotProductDetail p)
	{
		vh.titleView.setText("Info zu Artikelnr.: " + p.getProduct().getArticleNumber());
		vh.subtitleView.setText(p.getProduct().getName());

		infoIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(infoIcon);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.VISIBLE);

		com.androidquery.AQuery loader = new com.androidquery.AQuery(vh.thumbnailView);
		loader.id(vh.thumbnailView);
		loader.image(p.getProduct().getImageUrl());
	}

	private void bindSlideshow(ViewHolder vh, HotspotSlideshow s)
	{
		vh.titleView.setText("Bilder-\ngalerie");

		String subtitle = "";
		if (s.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(s.getTooltip().getText()))
			subtitle = s.getTooltip().getText();

		vh.subtitleView.setText(subtitle);

		this.slideshowIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(slideshowIcon);
		vh.iconView.setVisibility(View.VISIBLE);

		Image i = s.getImages().get(0);
		String iconUrl = (i.getLocation() == File.Location.ONLINE ? i.getUrl() : baseDirectory + java.io.File.separator + i.getPath());
		vh.thumbnailView.setVisibility(View.VISIBLE);
		com.androidquery.AQuery loader = new com.androidquery.AQuery(vh.thumbnailView);
		loader.id(vh.thumbnailView);
		loader.image(iconUrl);
	}

	private void bindVideoPlayer(ViewHolder vh, HotspotVideoPlayer v)
	{
		String title = "Video";
		if (v.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(v.getTooltip().getTitle()))
		{
			title = v.getTooltip().getTitle();
		}

		vh.titleView.setText(title);

		String subtitle = "";
		if (v.getTooltip() != null && org.apache.commons.lang3.StringUtils.isNotBlank(v.getTooltip().getText()))
		{
			subtitle = v.getTooltip().getText();
		}

		vh.subtitleView.setText(subtitle);

		videoIcon.setBounds(0, 0, vh.iconView.getWidth(), vh.iconView.getHeight());
		vh.iconView.setImageDrawable(videoIcon);

		vh.iconView.setVisibility(View.VISIBLE);
		vh.thumbnailView.setVisibility(View.INVISIBLE);
	}

}
