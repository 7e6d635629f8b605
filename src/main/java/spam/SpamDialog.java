/*
 * A one-button alert whose title and message come from resources; create builds and shows it in
 * one step.
 */
package spam;

import android.app.Activity;
import android.app.AlertDialog;

import com.us.free.phone.number.R;

/**
 * Tells a suspended account that it cannot earn credits for now.
 */
public class SpamDialog extends AlertDialog {

    private SpamDialog(Activity activity) {
        super(activity);
        setTitle(R.string.spam_dialog_title);
        setMessage(activity.getString(R.string.spam_dialog_message));
        // The OK button dismisses the dialog and does nothing else.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (dialog, which) -> dismiss());
    }

    /**
     * Creates the dialog and shows it; null without an activity.
     */
    public static SpamDialog create(Activity activity) {
        // Skips a finishing activity, whose window is going away, and returns null, so callers
        // must check the result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        SpamDialog dialog = new SpamDialog(activity);
        dialog.show();
        return dialog;
    }
}
