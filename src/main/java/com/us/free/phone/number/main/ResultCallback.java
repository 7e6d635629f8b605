package com.us.free.phone.number.main;

/**
 * What a tab asks of the main screen: open the drawer, or show the main tab at an index.
 */
public interface ResultCallback {
    void openDrawer();

    void switchToTab(int tabIndex);
}
