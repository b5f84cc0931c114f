/*
 * Holds one ticket's nine string fields, fixed by the constructor and read through getters.
 */
package model;

public class Ticket {
    private String id, userName, title, des, date, state, childId, stateOpen, stateAnswer;

    /**
     * All arguments are strings, so the order must match the callers' exactly; stateAnswer is read
     * back through getStateText, not a matching getter.
     */
    public Ticket(String id, String userName, String title, String des, String date, String state,
                  String childId, String stateOpen, String stateAnswer) {
        this.id = id;
        this.userName = userName;
        this.title = title;
        this.des = des;
        this.date = date;
        this.state = state;
        this.childId = childId;
        this.stateOpen = stateOpen;
        this.stateAnswer = stateAnswer;
    }

    public String getId() { return id; }
    public String getUserName() { return userName; }
    public String getTitle() { return title; }
    public String getDes() { return des; }
    public String getDate() { return date; }
    public String getState() { return state; }
    public String getChildId() { return childId; }
    public String getStateOpen() { return stateOpen; }
    /** The list's StateAnswer text, shown on the ticket row. */
    public String getStateText() { return stateAnswer; }
}
