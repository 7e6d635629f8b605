/*
 * convert trims the name, splits accented letters into a base letter plus combining marks with
 * NFD, and strips the marks. log does the same, writes the result at debug level and returns it.
 */
package text;

import java.text.Normalizer;

/**
 * Turns names into a plain Latin form for sorting (accents dropped), and logs names it is given.
 */
public class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public String convert(String name) {
        if (name == null) {
            return "";
        }
        String plain = Normalizer.normalize(name.trim(), Normalizer.Form.NFD);
        // For example, "  Émile " becomes "Emile"; letters without a decomposition, such as ß,
        // stay as they are.
        return plain.replaceAll("\\p{M}+", "");
    }

    public String log(String name) {
        String converted = convert(name);
        logging.Logger.d(converted);
        return converted;
    }
}
