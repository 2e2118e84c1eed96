/*
 * Plain holder for one news row as read by NewsDatabase; its getters supply the list and detail
 * screens.
 */
package ir.cylenex.books.news;

public class NewsItem {
    int id;
    String fileType;
    String link;
    String text;
    String title;
    String newsDate;
    String appIds;

    /**
     * The parameter order starts with appIds and differs from NewsDatabase.insertNews, so match
     * the arguments by name.
     */
    public NewsItem(String appIds, String fileType, int id, String link, String text, String title, String newsDate) {
        this.appIds = appIds;
        this.fileType = fileType;
        this.id = id;
        this.link = link;
        this.text = text;
        this.title = title;
        this.newsDate = newsDate;
    }

    public int getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDate() {
        return this.newsDate;
    }
}
