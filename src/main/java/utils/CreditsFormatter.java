/*
 * Formats with no fraction digits, the default locale's grouping sign and half-even rounding, so
 * 1234.5 gives 1,234 in an English locale.
 */
package utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Credits with thousands grouping, e.g. 12000 as "12,000".
 */
public class CreditsFormatter {

    public static String format(BigDecimal credits) {
        return new DecimalFormat("#,##0").format(credits);
    }
}
