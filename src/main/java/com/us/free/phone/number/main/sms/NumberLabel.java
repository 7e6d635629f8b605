package com.us.free.phone.number.main.sms;

/**
 * Pairs a contact's name with one of its numbers. Both fields are package-private, and this class
 * has no setters.
 */
public class NumberLabel {
    String name;
    String number;
    public String getName()
    {
        return name;
    }
    public String getNumber()
    {
        return number;
    }
}
