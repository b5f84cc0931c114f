/*
 * Holds one comment's nine text fields, set once by the constructor and only read afterwards;
 * there are no setters, so changing a value means building a new object.
 */
package h;

public class Comment {
    private String id, des, date, title, stateLike, logLike, desAdmin, showControlBox, spoyl;

    /**
     * All arguments are strings, so passing two in the wrong order still compiles; callers must
     * match this order exactly.
     */
    public Comment(String id, String des, String date, String title, String stateLike, String logLike,
                   String desAdmin, String showControlBox, String spoyl) {
        this.id = id;
        this.des = des;
        this.date = date;
        this.title = title;
        this.stateLike = stateLike;
        this.logLike = logLike;
        this.desAdmin = desAdmin;
        this.showControlBox = showControlBox;
        this.spoyl = spoyl;
    }

    public String getId() { return id; }
    public String getDes() { return des; }
    public String getDate() { return date; }
    public String getTitle() { return title; }
    public String getStateLike() { return stateLike; }
    public String getLogLike() { return logLike; }
    public String getDesAdmin() { return desAdmin; }
    public String getShowControlBox() { return showControlBox; }
    public String getSpoyl() { return spoyl; }
}
