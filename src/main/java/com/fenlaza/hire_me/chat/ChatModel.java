/*
 * Holds one chat message as read from the database with getValue(ChatModel.class), plus fields
 * ChatActivity fills in for display. Most string getters return "" in place of null; getMessage,
 * getUserID and getGroupId do not. getUserName, getMessage and getTime read the same fields as
 * getUser_name, getText and getTimeStamp, so writing through either form changes both.
 */
package com.fenlaza.hire_me.chat;

import java.io.Serializable;

public class ChatModel implements Serializable {
    private String id;
    private String timeStamp;
    private String text;
    private String to;
    private String from;
    private String user_name;
    private boolean isUser;
    private boolean is_read;
    String groupId;
    /**
     * Set by ChatActivity, not read from the message data: 0 for the user's own message, 1 for a
     * received one; the adapter picks the row layout from it.
     */
    int viewType;

    /**
     * ChatActivity fills this with the message text when the message arrives.
     */
    String userID;

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    /**
     * The "" fallback lets callers compare or display without null checks; getFrom relies on the
     * same rule when matching the sender.
     */
    public String getId() {
        if (id == null)
            return "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimeStamp() {
        if (timeStamp == null)
            return "";
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getText() {
        if (text == null)
            return "";
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTo() {
        if (to == null)
            return "";
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        if (from == null)
            return "";
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUser_name() {
        if (user_name == null)
            return "";
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return getUser_name();
    }

    public void setUserName(String userName) {
        setUser_name(userName);
    }

    /**
     * Returns text unchanged, so this can be null where getText would give "".
     */
    public String getMessage() {
        return text;
    }

    public void setMessage(String message) {
       this.text = message;
    }

    public String getTime() {
        return getTimeStamp();
    }

    /**
     * Overwrites timeStamp itself, replacing the stored milliseconds with the display string.
     */
    public void setTime(String time) {
        setTimeStamp(time);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
