/*
 * A dialog showing the credits just added as a "+" followed by the amount formatted by
 * CreditsFormatter; its OK button dismisses it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.us.free.phone.number.R;

import java.math.BigDecimal;

import utils.CreditsFormatter;

/**
 * Tells the credits just added to the account; OK closes it.
 */
public class AddCreditsDialog extends Dialog {

    public AddCreditsDialog(Activity activity, int credits) {
        super(activity);
        setContentView(R.layout.dialog_add_credits);
        ((TextView) findViewById(R.id.tv_add_credits_value))
                .setText("+" + CreditsFormatter.format(new BigDecimal(credits)));
        findViewById(R.id.btn_add_credits_ok).setOnClickListener(v -> dismiss());
    }
}
