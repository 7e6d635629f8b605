/*
 * A Drawable that paints a filled circle and a centred upper-case label, both sized from its
 * bounds at every draw. Instances come from a Builder whose three methods do the same thing. The
 * shared INSTANCE builder holds no state, so getInstance() and builder() serve equally.
 */
package avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A round letter avatar: a circle in the given colour with the text centred on it in white.
 */
public class AvatarFactory extends Drawable {

    private static final AvatarFactory.Builder INSTANCE = new Builder();

    private final String text;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AvatarFactory(String text, int color) {
        // A null text leaves the circle without a label; upper-casing uses the default locale.
        this.text = text == null ? "" : text.toUpperCase();
        circlePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder getInstance() {
        return INSTANCE;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The smaller side sets the radius, so the circle fits bounds that are not square.
        float radius = Math.min(r.width(), r.height()) / 2f;
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, circlePaint);
        textPaint.setTextSize(radius * 0.8f);
        // ascent is negative, so this puts the baseline below the centre by half the glyph height:
        // ascent -30 and descent 8 give y = centre + 11.
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Outside the circle the bounds stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public AvatarFactory createAvatar(String text, int color) {
            return new AvatarFactory(text, color);
        }

        public AvatarFactory build(String text, int color) {
            return new AvatarFactory(text, color);
        }

        public AvatarFactory buildAvatar(String text, int color) {
            return new AvatarFactory(text, color);
        }
    }
}
