/*
 * Compares two contact rows only by their sort-letter strings, so rows that share a letter compare
 * as equal.
 */
package com.us.free.phone.number.main.contacts;

import java.util.Comparator;

/**
 * Orders list rows by their sort letter: the starred group ("*") first, then A to Z. Rows with the
 * same letter keep their order, so a header stays before its contacts.
 */
public class SectionComparator implements Comparator<ContactsSection> {

    @Override
    public int compare(ContactsSection o1, ContactsSection o2) {
        // The '*' character has a lower character code than 'A', so the starred group sorts first;
        // a null sort letter on either row throws NullPointerException.
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
