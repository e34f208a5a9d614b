package de.seltatec.android.view.news;

import android.view.View;
import android.widget.AdapterView;

import de.seltatec.android.model.news.News;

/**
* Listener to open the details of a news article if the user clicks on a
* grid-element.
* 
*/
class NewsItemClickListener implements AdapterView.OnItemClickListener {
	
	NewsItemClickListener(NewsFragment fragment) {
		this.fragment = fragment;
	}

	final NewsFragment fragment;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		News news = fragment.gridAdapter.getNews(position);

		// Publication items open or offer a book from the library. Every other type opens the
		// detail screen.
		if (news.getType() == News.NewsType.NewsTypePublication) {
			fragment.handleSeltatecNews(news);
		} else {
			fragment.openNews(news);
		}
	}
}
