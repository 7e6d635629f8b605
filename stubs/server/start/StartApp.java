/*
 * The start command's host: runs the app under Robolectric, in place of a device. It starts the
 * backend replacement, lets Robolectric boot App from the manifest, opens the activity the
 * launcher intent names and plays the user's part on the first-launch screens (continue on the
 * terms, agree to the consent, the folder picker's answer, start on the guide) until MainActivity
 * shows, then prints the screen reached. Run by the README's start command; not part of the tests.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;

import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        System.setProperty("server.url", server.start());
        Application app = RuntimeEnvironment.getApplication();
        // The permissions the splash asks for, as the user allows them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        for (int step = 0; step < 600 && !(screen instanceof MainActivity); step++) {
            tap(screen.getWindow().getDecorView(), R.id.btn_continue, R.id.btn_guide_start);
            if (screen instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && f.getView() != null) tap(f.getView(), R.id.btn_consent_agree);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent started = shadowOf(screen).peekNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                shadowOf(screen).getNextStartedActivity();
                if (started.getComponent().getClassName().endsWith(".SaveUuidActivity")) {
                    // The system folder picker behind that screen: the user saves.
                    shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
                } else {
                    screen = open(started);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Screen reached: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(View root, int... ids) {
        for (int id : ids) {
            View button = root.findViewById(id);
            if (button != null && button.isShown()) button.performClick();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
