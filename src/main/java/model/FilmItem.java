/*
 * Minimal immutable record of a title's id, name and thumbnail, stored exactly as passed in.
 */
package model;

public class FilmItem {
    private String id, title, thumbnail;

    public FilmItem(String id, String title, String thumbnail) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getThumbnail() { return thumbnail; }
}
