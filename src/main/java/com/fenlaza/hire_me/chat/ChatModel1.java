/*
 * Holds the same message fields as ChatModel but only offers getters, and every string getter
 * returns "" in place of null. It has no display fields such as a view type or time, and no
 * setters, so its values can only be filled in through its fields.
 */
package com.fenlaza.hire_me.chat;

public class ChatModel1 {
    private String id;
    private String to;
    private String from;
    private String text;
    private String user_name;
    private String timeStamp;
    private boolean isUser;
    private boolean is_read;

    /**
     * Plain getter for isUser; unlike the strings, booleans default to false when unset.
     */
    public boolean isUser() {
        return isUser;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public String getId() {
        if (id == null)
            return "";
        return id;
    }

    public String getTimeStamp() {
        if (timeStamp == null)
            return "";
        return timeStamp;
    }

    public String getText() {
        if (text == null)
            return "";
        return text;
    }


    public String getTo() {
        if (to == null)
            return "";
        return to;
    }

    public String getFrom() {
        if (from == null)
            return "";
        return from;
    }

    public String getUser_name() {
        if (user_name == null)
            return "";
        return user_name;
    }
}
