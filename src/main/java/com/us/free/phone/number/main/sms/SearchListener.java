/*
 * Callback for choosing a search keyword or clearing the current search.
 */
package com.us.free.phone.number.main.sms;

public interface SearchListener
{
    void onSelect(String keyword);
    void onClear();
}
