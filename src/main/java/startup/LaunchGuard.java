/*
 * Finds the current process's name and compares it with the package name. with returns a fresh
 * guard, and shouldSkip does the lookup on each call. From Android P on, the name comes from
 * Application.getProcessName; on earlier versions it comes from the running-process list, matched
 * by pid.
 */
package startup;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Tells App whether to skip start-up: true in a secondary process of the app (any process whose
 * name is not the package name), where the main process's services and store must not start again.
 */
public class LaunchGuard {
    private final Context context;

    private LaunchGuard(Context context) {
        this.context = context;
    }

    public static LaunchGuard with(Context context) {
        return new LaunchGuard(context);
    }

    public boolean shouldSkip() {
        String processName = currentProcessName();
        // An unknown process name is taken as the main process.
        return processName != null && !processName.equals(context.getPackageName());
    }

    private String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // The service or its process list can be unavailable; in that case the name is unknown.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        // Matches on this process's pid; when no entry has that pid, the result is null as well.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
