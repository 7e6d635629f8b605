/*
 * An AlertDialog with a fixed title, a fixed message and an OK button that dismisses it; nothing
 * here reads the counter, so the caller decides when it shows.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.us.free.phone.number.R;

/**
 * Tells the user that today's lucky-wheel spins are used up.
 */
public class ExceedLimitDialog extends AlertDialog {

    public ExceedLimitDialog(Activity activity) {
        super(activity);
        setTitle(R.string.exceed_limit_title);
        setMessage(activity.getString(R.string.exceed_limit_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (dialog, which) -> dismiss());
    }
}
