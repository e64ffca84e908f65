/*
 * Plain holder for one news item, with a public field, a getter and a setter for each of its five
 * strings and no checks.
 */
package com.fenravan.models;

/**
 * A news item of one news type; fromcategory "other" marks an item that opens its link.
 */
public class NewsScreen2Model {

    public String news_title;
    public String news_desc;
    public String news_image;
    /**
     * Stored whether or not fromcategory is "other"; only a reader that checks fromcategory
     * decides to open it.
     */
    public String news_link;
    /**
     * Compared as text; null and any value other than "other" get no special meaning here.
     */
    public String fromcategory;

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_desc() {
        return news_desc;
    }

    public void setNews_desc(String news_desc) {
        this.news_desc = news_desc;
    }

    public String getNews_image() {
        return news_image;
    }

    public void setNews_image(String news_image) {
        this.news_image = news_image;
    }

    public String getNews_link() {
        return news_link;
    }

    public void setNews_link(String news_link) {
        this.news_link = news_link;
    }

    public String getFromcategory() {
        return fromcategory;
    }

    public void setFromcategory(String fromcategory) {
        this.fromcategory = fromcategory;
    }
}
