/*
 * Holds one link entry for a title: its own details, the title's poster and subtitle, a watched
 * flag, and string fields named after play and download buttons. Everything is fixed by the
 * constructor and read through getters, with no setters or checks.
 */
package model;

public class FilmLink {
    private String id, name, link, quality, language, action, title, subtitle, poster, size, type, videoId,
            btnPlayOnline, btnPlayVlc, btnPlayMx, btnDownloaderADM, btnDownloaderOther, btnDownloaderInner, end;
    /**
     * watched is the only boolean, so it is read through isWatched instead of a get method.
     */
    private boolean watched;

    /**
     * Twenty positional arguments, nineteen strings and the boolean watched in eleventh place
     * between size and type; swapping any two strings still compiles, so callers must follow this
     * order.
     */
    public FilmLink(String id, String name, String link, String quality, String language, String action,
                    String title, String subtitle, String poster, String size, boolean watched, String type,
                    String videoId, String btnPlayOnline, String btnPlayVlc, String btnPlayMx,
                    String btnDownloaderADM, String btnDownloaderOther, String btnDownloaderInner, String end) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.quality = quality;
        this.language = language;
        this.action = action;
        this.title = title;
        this.subtitle = subtitle;
        this.poster = poster;
        this.size = size;
        this.watched = watched;
        this.type = type;
        this.videoId = videoId;
        this.btnPlayOnline = btnPlayOnline;
        this.btnPlayVlc = btnPlayVlc;
        this.btnPlayMx = btnPlayMx;
        this.btnDownloaderADM = btnDownloaderADM;
        this.btnDownloaderOther = btnDownloaderOther;
        this.btnDownloaderInner = btnDownloaderInner;
        this.end = end;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getLink() { return link; }
    public String getQuality() { return quality; }
    public String getLanguage() { return language; }
    public String getAction() { return action; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getPoster() { return poster; }
    public String getSize() { return size; }
    public boolean isWatched() { return watched; }
    public String getType() { return type; }
    public String getVideoId() { return videoId; }
    public String getBtnPlayOnline() { return btnPlayOnline; }
    public String getBtnPlayVlc() { return btnPlayVlc; }
    public String getBtnPlayMx() { return btnPlayMx; }
    public String getBtnDownloaderADM() { return btnDownloaderADM; }
    public String getBtnDownloaderOther() { return btnDownloaderOther; }
    public String getBtnDownloaderInner() { return btnDownloaderInner; }
    public String getEnd() { return end; }
}
