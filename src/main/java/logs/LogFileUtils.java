/*
 * Builds the log file's absolute path under the app's files directory; it creates neither the logs
 * directory nor the file.
 */
package logs;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its log file: logs/app.log in the app's files directory.
 */
public class LogFileUtils {

    public static String getLogFilePath(Context context) {
        return new File(new File(context.getFilesDir(), "logs"), "app.log").getAbsolutePath();
    }
}
