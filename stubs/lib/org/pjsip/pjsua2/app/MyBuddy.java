// Stands in for the pjsua2 Android sample's app classes (org.pjsip.pjsua2.app.MyBuddy): a presence
// buddy; the app only names the type.
package org.pjsip.pjsua2.app;

public class MyBuddy {
}
