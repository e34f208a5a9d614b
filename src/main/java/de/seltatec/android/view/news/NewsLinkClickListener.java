package de.seltatec.android.view.news;

import android.view.View;

import de.seltatec.android.model.news.News;

/**
 * Listener for clicking a link (URL) within a news item. Simply delegates the
 * event to SeltatecAndroidApplication to let it handle the event.
 *
 */
class NewsLinkClickListener implements View.OnClickListener {
	
	NewsLinkClickListener(NewsDetailFragment fragment, News news) {
		this.fragment = fragment;
		this.news = news;
	}

	final NewsDetailFragment fragment;
	final News news;

	@Override
	public void onClick(View v) {
		// NewsDetailFragment installs this listener only when the source is not blank.
		fragment.app.openUrl(
				fragment.getActivity(), news.getExternalLink());
	}
}
