// Stands in for the Fyber offer-wall SDK's com.fyber.requesters.RequestError: why an offer request
// failed.
package com.fyber.requesters;

public enum RequestError {
    DEVICE_NOT_SUPPORTED("Only devices running Android API level 16 and above are supported"),
    MISMATCHED_APP_ID("The app id of the request has no credentials"),
    UNKNOWN_ERROR("An unknown error occurred");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
