/*
 * Holds one conversation row. The address, message text, read state and time are fixed at
 * construction, while id, display name, contact flag and photo URI are filled in later by whoever
 * resolves the contact. All values are kept as given, with no parsing.
 */
package model;

import android.net.Uri;

/**
 * One conversation of the SMS list: its newest message, and the contact it is with.
 */
public class SmsMessage {
    /**
     * Not final, since it is set after construction; null until setId is called.
     */
    private String id;
    private final String address;
    private final String message;
    private final String readState;
    private final String timestamp;
    private String name;
    private boolean contact;
    private Uri thumbnailUri;

    public SmsMessage(String address, String message, String readState, String timestamp) {
        this.address = address;
        this.message = message;
        this.readState = readState;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public String getMessage() {
        return message;
    }

    public String getReadState() {
        return readState;
    }

    /**
     * Returns the raw timestamp string, unparsed.
     */
    public String getDate() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    /**
     * A photo exists exactly when a thumbnail URI has been set; setting null removes it again.
     */
    public boolean hasPhoto() {
        return thumbnailUri != null;
    }

    public Uri getPhotoUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }
}
