package com.renlerio.lol.ui.database;

/**
 * Entity mapped to table "NEWS_DB": a news id with its data; newsData "0" marks a history
 * (read) row.
 */
public class NewsDB {

    private Long id;
    private String newsId;
    private String newsData;

    public NewsDB() {
    }

    public NewsDB(Long id, String newsId, String newsData) {
        this.id = id;
        this.newsId = newsId;
        this.newsData = newsData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsData() {
        return newsData;
    }

    public void setNewsData(String newsData) {
        this.newsData = newsData;
    }

}
