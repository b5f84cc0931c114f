/*
 * Immutable holder for one cast entry's five strings, filled by the constructor in argument order
 * and read through getters, with no checks on the values.
 */
package model;

public class CastItem {
    private String id, name, picUrl, castType, actionUser;

    public CastItem(String id, String name, String picUrl, String castType, String actionUser) {
        this.id = id;
        this.name = name;
        this.picUrl = picUrl;
        this.castType = castType;
        this.actionUser = actionUser;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPicUrl() { return picUrl; }
    public String getCastType() { return castType; }
    public String getActionUser() { return actionUser; }
}
