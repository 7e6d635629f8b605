/*
 * Inflates dialog_get_points, keeps its three text views and wires OK to dismiss; callers fill in
 * the texts through setContent.
 */
package dialogs;

import android.app.Activity;
import android.widget.TextView;

import com.free.base.dialog.BaseDialog;
import com.us.free.phone.number.R;

/**
 * Tells the user of credits just received: a title, the amount ("+N") and a hint with the total.
 * OK closes it.
 */
public class DialogGetPoints extends BaseDialog {
    private final TextView tvTitle;
    private final TextView tvPoints;
    private final TextView tvHint;

    public DialogGetPoints(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_get_points);
        tvTitle = findViewById(R.id.tv_get_points_title);
        tvPoints = findViewById(R.id.tv_get_points_value);
        tvHint = findViewById(R.id.tv_get_points_hint);
        findViewById(R.id.btn_get_points_ok).setOnClickListener(v -> dismiss());
    }

    /**
     * All three texts are replaced on every call, and points is shown exactly as given, with no
     * formatting here.
     */
    public void setContent(String title, String points, CharSequence hint) {
        tvTitle.setText(title);
        tvPoints.setText(points);
        tvHint.setText(hint);
    }
}
