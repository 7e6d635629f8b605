/*
 * Walks the rate prompt's gate through its cases in order, each step building on the state the
 * last one left: a five-minute gap after a showing, four counted tries before a fifth passes, at
 * most five showings in 24 hours, and a permanent stop once rated good or masked.
 */
package app.rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void promptIsGatedByTriesAndTheDailyWindow() {
        assertTrue(RateHelper.canShowRatePrompt());
        RateHelper.recordRatePromptShown();
        assertFalse(RateHelper.canShowRatePrompt()); // less than 5 minutes ago

        // Moves the last showing six minutes back, past the five-minute gap, without waiting.
        RatePrefs.setLastShowTime(System.currentTimeMillis() - 6 * MINUTE);
        for (int i = 0; i < 4; i++) {
            assertFalse(RateHelper.canShowRatePrompt()); // tries 1 to 4 are only counted
        }
        assertTrue(RateHelper.canShowRatePrompt());

        // With the first showing above, this makes five within 24 hours.
        for (int i = 0; i < 4; i++) {
            RateHelper.recordRatePromptShown();
        }
        RatePrefs.setLastShowTime(System.currentTimeMillis() - 6 * MINUTE);
        assertFalse(RateHelper.canShowRatePrompt()); // five shown within 24 hours

        // 25 hours back puts every showing outside the daily window.
        RatePrefs.setLastShowTime(System.currentTimeMillis() - 25 * 60 * MINUTE);
        assertTrue(RateHelper.canShowRatePrompt());

        RateHelper.markRatedGood();
        assertFalse(RateHelper.canShowRatePrompt());
    }

    @Test
    public void closedPromptStaysMasked() {
        RateHelper.startRateMask();
        assertFalse(RateHelper.canShowRatePrompt());
    }
}
