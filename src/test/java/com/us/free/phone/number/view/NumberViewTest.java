/*
 * Draws a NumberView set to -5 into a 100×40 bitmap. It then reads back the first text recorded by
 * Robolectric's legacy canvas shadow, expecting "-5" with a baseline that falls inside the view's
 * height.
 */
package com.us.free.phone.number.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class NumberViewTest {
    @Test
    public void negativeNumberTakesNewStyleAndDrawsInsideTheView() {
        NumberView view = new NumberView(RuntimeEnvironment.getApplication());
        view.setNumberText(-5);
        view.setTextColor(Color.RED);
        view.setTextSize(40f);
        // The view sits 200 pixels down in its parent but draws on a canvas of its own size, so
        // the baseline must be measured from the view's top and fall in 0..40.
        view.layout(0, 200, 100, 240);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        ShadowCanvas.TextHistoryEvent text =
                ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0);
        assertEquals("-5", text.text);
        assertTrue("baseline " + text.y, text.y > 0 && text.y <= 40);
    }
}
