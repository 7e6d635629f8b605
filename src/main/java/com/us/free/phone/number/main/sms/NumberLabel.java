package com.us.free.phone.number.main.sms;

/**
 * Pairs a number with its label. Both fields are package-private, and this class has no setters.
 */
public class NumberLabel {
    String number;
    String label;
    public String getNumber()
    {
        return number;
    }
    public String getLabel()
    {
        return label;
    }
}
