/*
 * Callback through which the news list asks for one item to be shared.
 */
package news;

import app.news.NewsItem;

public interface NewsShareListener {
    void onShareNews(NewsItem newsItem);
}
