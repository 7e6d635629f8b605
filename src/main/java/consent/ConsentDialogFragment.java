/*
 * A non-cancelable dialog with agree and disagree buttons. Either button saves the answer under
 * key_consent_agreed, dismisses the dialog, then calls the host's onConsentResult. The listener is
 * taken in onAttach by casting the context, so a host that does not implement
 * ConsentDialogListener fails with ClassCastException when the fragment attaches.
 */
package consent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.free.base.helper.util.PrefsHelper;
import com.us.free.phone.number.R;

/**
 * Asks the user's consent to keep the account data. The answer is recorded and handed to the
 * host activity, which must implement ConsentDialogListener.
 */
public class ConsentDialogFragment extends DialogFragment {
    private ConsentDialogListener listener;

    public interface ConsentDialogListener {
        void onConsentResult(boolean agree);
    }

    public static ConsentDialogFragment newInstance() {
        return new ConsentDialogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (ConsentDialogListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do nothing, so the dialog ends only through one of the two
        // buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_consent, container, false);
        view.findViewById(R.id.btn_consent_agree).setOnClickListener(v -> answer(true));
        view.findViewById(R.id.btn_consent_disagree).setOnClickListener(v -> answer(false));
        return view;
    }

    private void answer(boolean agree) {
        // The answer is saved before the listener runs, so the host can already read it from
        // preferences.
        PrefsHelper.getInstance().putBoolean("key_consent_agreed", agree);
        dismiss();
        listener.onConsentResult(agree);
    }
}
