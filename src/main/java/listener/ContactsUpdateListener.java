/*
 * A single callback with no arguments, so the listener must read the contacts again itself.
 */
package listener;

/**
 * Told when the phone's contacts have changed.
 */
public interface ContactsUpdateListener {
    void onContactsUpdated();
}
