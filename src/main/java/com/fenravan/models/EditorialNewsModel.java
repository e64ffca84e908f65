/*
 * Plain holder for one editorial news item, with a public field, a getter and a setter for each of
 * its five strings and no checks on any of them.
 */
package com.fenravan.models;

/**
 * An editorial news item; news_type "1" means news_media is an image.
 */
public class EditorialNewsModel {

    public String news_id;
    public String news_title;
    public String news_desc;
    /**
     * Kept as a plain string whatever news_type says; news_type alone tells a reader how to treat
     * it.
     */
    public String news_media;
    /**
     * A string code, so compare it with equals rather than ==; this class gives no meaning to
     * values other than "1".
     */
    public String news_type;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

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

    public String getNews_media() {
        return news_media;
    }

    public void setNews_media(String news_media) {
        this.news_media = news_media;
    }

    public String getNews_type() {
        return news_type;
    }

    public void setNews_type(String news_type) {
        this.news_type = news_type;
    }
}
