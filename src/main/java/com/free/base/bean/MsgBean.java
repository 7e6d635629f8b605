/*
 * Holds the message type; isLockType compares against the constant first, so a null type gives
 * false.
 */
package com.free.base.bean;

/**
 * A message from the server: type "lock" bans the account for a while, "alert" asks for a
 * phone number.
 */
public class MsgBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLockType() {
        return "lock".equals(type);
    }
}
