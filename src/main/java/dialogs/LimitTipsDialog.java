/*
 * An AlertDialog whose message includes the daily spin limit from AppPrefs, with an OK button that
 * dismisses it.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.us.free.phone.number.R;

import app.prefs.AppPrefs;

/**
 * Explains the daily limit of lucky-wheel spins.
 */
public class LimitTipsDialog extends AlertDialog {

    public LimitTipsDialog(Activity activity) {
        super(activity);
        setTitle(R.string.limit_tips_title);
        // The limit is read once here, so a dialog that stays open does not reflect a later
        // change.
        setMessage(activity.getString(R.string.limit_tips_message, AppPrefs.getFortuneWheelLimitNumber()));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (dialog, which) -> dismiss());
    }
}
