/*
 * Holds one title's nine string fields, fixed at construction and read through getters.
 */
package model;

public class MovieItem {
    private String id, title, description, trailerUrl, thumbnail, category, type, year, imdb;

    /**
     * fr_vitrin fills only id, title, thumbnail, year and imdb and passes empty strings for
     * description, trailerUrl, category and type, so code reading a grid item must accept empty
     * values there.
     */
    public MovieItem(String id, String title, String description, String trailerUrl, String thumbnail,
                     String category, String type, String year, String imdb) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.trailerUrl = trailerUrl;
        this.thumbnail = thumbnail;
        this.category = category;
        this.type = type;
        this.year = year;
        this.imdb = imdb;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getTrailerUrl() { return trailerUrl; }
    public String getThumbnail() { return thumbnail; }
    public String getCategory() { return category; }
    public String getType() { return type; }
    public String getYear() { return year; }
    public String getImdb() { return imdb; }
}
