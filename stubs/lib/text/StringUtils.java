// Stands in for the Fyber offer-wall SDK's string utilities (text.StringUtils in the code).
package text;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
