/*
 * Holds three String values for one entry, with getters, setters and two constructors. Unlike most
 * models in this package, its fields are package-private, so code outside com.fenravan.models must
 * use the accessors. The empty constructor leaves all three fields null.
 */
package com.fenravan.models;

public class NewsScreen1Model {

    String news_type_id;
    String news_type_name;
    String news_type_image;

    public NewsScreen1Model(){

    }

    /**
     * Assigns the three values in declaration order: id, name, then image. All are Strings, so
     * swapped arguments are not caught by the compiler.
     */
    public NewsScreen1Model(String news_type_id, String news_type_name, String news_type_image) {
        this.news_type_id = news_type_id;
        this.news_type_name = news_type_name;
        this.news_type_image = news_type_image;
    }

    public String getNews_type_id() {
        return news_type_id;
    }

    public void setNews_type_id(String news_type_id) {
        this.news_type_id = news_type_id;
    }

    public String getNews_type_name() {
        return news_type_name;
    }

    public void setNews_type_name(String news_type_name) {
        this.news_type_name = news_type_name;
    }

    public String getNews_type_image() {
        return news_type_image;
    }

    public void setNews_type_image(String news_type_image) {
        this.news_type_image = news_type_image;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "NewsScreen1Model{" +
                "news_type_id='" + news_type_id + '\'' +
                ", news_type_name='" + news_type_name + '\'' +
                ", news_type_image='" + news_type_image + '\'' +
                '}';
    }
}
