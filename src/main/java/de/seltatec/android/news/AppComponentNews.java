package de.seltatec.android.news;

import de.seltatec.android.core.AppComponent;
import de.seltatec.android.model.news.News;

/**
 * The news component; it carries the item that the news grid hands to the detail screen.
 */
public class AppComponentNews extends AppComponent {

    /**
     * Holds only the last item handed over: each setNews replaces it. Null until set.
     */
    private News news;

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }
}
