/*
 * Groups the callback type that credits result animations use to signal completion.
 */
package com.free.base.credits;

/**
 * Shared types of the credits dialogs.
 */
public class CreditsDialogs {

    /** Told when a credits result animation has finished. */
    public interface ResultAnimationCallback {
        void onFinished();
    }
}
