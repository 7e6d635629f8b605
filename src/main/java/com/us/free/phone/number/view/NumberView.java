/*
 * Draws a non-negative integer as a row of digit reels that each scroll up into place, and draws a
 * negative one as plain centered text. Styled attributes or the setters supply text, color and
 * size, and invalidateTextPaintAndMeasurements then re-measures and builds startNumber, one reel
 * start per digit. play or updateWithoutAnim creates one ValueAnimator per character. onDraw reads
 * their fractions on each frame and keeps calling invalidate while any of them runs, since no
 * update listener is attached.
 */
package com.us.free.phone.number.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.free.base.R;

import java.util.ArrayList;
import java.util.List;

public class NumberView extends View {
    private String mNumberString = "";
    /**
     * mExtraSpace is an extra gap added between adjacent digits; mCharWidth is the average width
     * of one character of the measured string.
     */
    private float mTextSize = 0f, mExtraSpace, mCharWidth;
    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextDescent;
    /**
     * Base reel duration in milliseconds; play adds 100 ms for each later column.
     */
    private int ANIM_TIME = 1000;
    private int mNumberColor = Color.BLACK;

    /**
     * Entry i drives column i, and a column with no animator draws at fraction 1, its final digit.
     */
    private List<ValueAnimator> animatorList = new ArrayList<>();
    private List<Integer> startNumber = new ArrayList<>();

    public NumberView(Context context) {
        super(context);
        init(null, 0);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Adds offset and wraps once into 0..9, which covers the offsets of -5..5 used here: next(7,
     * 5) gives 2 and next(2, -3) gives 9.
     */
    private int next(int num, int offset) {
        num = num + offset;
        if (num > 9) {
            num -= 10;
        } else if (num < 0) {
            num += 10;
        }
        return num;
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NumberView, defStyle, 0);

        mNumberColor = a.getColor(R.styleable.NumberView_nvNumberColor, mNumberColor);

        mExtraSpace = a.getDimension(R.styleable.NumberView_nvExtraSpace, mExtraSpace);
        mTextSize = a.getDimension(R.styleable.NumberView_nvTextSize, mTextSize);

        if (a.hasValue(R.styleable.NumberView_nvNumberText)) {
            mNumberString = a.getString(R.styleable.NumberView_nvNumberText);
        }
        a.recycle();
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        invalidateTextPaintAndMeasurements();
    }

    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mNumberColor);
        mTextWidth = mTextPaint.measureText(mNumberString);
        mCharWidth = mTextWidth / mNumberString.length();
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextDescent = fontMetrics.descent;
        startNumber.clear();
        // Integer.parseInt throws on a non-digit such as '-', so a negative number, drawn as
        // static text, gets no rolling digits.
        for (int i = 0; i < mNumberString.length() && !mNumberString.startsWith("-"); i++) {
            int digit = Integer.parseInt(mNumberString.charAt(i) + "");
            // Each reel starts five digits above its target, so a 3 starts at 8 and onDraw rolls
            // it 8, 7, 6, 5, 4, 3.
            startNumber.add(i, next(digit, 5));
        }
    }

    public int getNumber() {
        return Integer.parseInt(mNumberString);
    }

    public int getTextColor() {
        return mNumberColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float paddingLeft = getPaddingLeft(),
                paddingTop = getPaddingTop(),
                paddingRight = getPaddingRight(),
                paddingBottom = getPaddingBottom();

        float contentWidth = getWidth() - paddingLeft - paddingRight;
        float contentHeight = getHeight() - paddingTop - paddingBottom;
        if (getNumber() >= 0) {
            float screenStartX = paddingLeft + (contentWidth - mTextWidth) / 2;
            // Centers on the measured text width, then shifts left by half of all the extra gaps
            // so the widened row stays centered.
            float x = screenStartX - (mExtraSpace * (startNumber.size() - 1)) / 2;
            for (int i = 0; i < startNumber.size(); i++) {
                float value = 1;
                if (i < animatorList.size()) {
                    value = (float) animatorList.get(i).getAnimatedValue();
                }
                // At fraction 0 row 0 (startDigit) sits on the baseline. At fraction 1 the reel
                // has moved up five text sizes, so row 5, which is next(startDigit, -5) and equals
                // the original digit, lands there.
                float y = mTextSize - mTextDescent / 2 - ((int) (5 * mTextSize * value));
                int startDigit = startNumber.get(i);
                for (int j = 0; j < 6; j++) {
                    canvas.drawText((next(startDigit, -j) + ""), x, y, mTextPaint);
                    y += mTextSize;
                }
                x += mCharWidth + mExtraSpace;
            }
            boolean isFinish = true;
            for (ValueAnimator valueAnimator : animatorList) {
                if (valueAnimator.isRunning()) {
                    isFinish = false;
                }
            }
            // Frames keep coming only while some column is still moving; with the staggered
            // durations the rightmost column stops last.
            if (!isFinish) {
                invalidate();
            }
        } else {
            // setNumberText skips the measurement pass for negative numbers, so width and descent
            // are measured here before the text is centered both ways.
            mTextPaint.setTextSize(mTextSize);
            mTextWidth = mTextPaint.measureText(mNumberString);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            mTextDescent = fontMetrics.descent;
            float screenStartX = paddingLeft + (contentWidth - mTextWidth) / 2;
            float y = (getHeight() - mTextDescent + mTextSize) / 2;
            canvas.drawText(mNumberString, screenStartX, y, mTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // For wrap_content the view asks for the plain text width and one text size of height,
        // without padding or mExtraSpace.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            width = (int) mTextWidth;
        } else {
            width = widthSize;
        }

        int height = 0;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = (int) mTextSize;
        } else {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Cancels any running reels and starts one fresh animator per character, column i lasting 1000
     * + 100 * i ms; invalidate begins the redraw loop.
     */
    public void play() {
        for (ValueAnimator valueAnimator : animatorList) {
            valueAnimator.cancel();
        }
        animatorList.clear();
        for (int i = 0; i < mNumberString.length(); i++) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(ANIM_TIME + i * 100);
            animator.start();
            animatorList.add(animator);
        }
        invalidate();
        requestLayout();
    }

    public void setNumberText(int number) {
        mNumberString = String.valueOf(number).trim();

        // No animation starts here; the caller follows with play or updateWithoutAnim.
        if (number >= 0) {
            invalidateTextPaintAndMeasurements();
        } else {
            invalidate();
        }

    }

    public void setTextColor(int color) {
        mNumberColor = color;
        invalidateTextPaintAndMeasurements();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Same as play but with zero-length animators, so each column shows its final digit without a
     * visible roll.
     */
    public void updateWithoutAnim() {
        for (ValueAnimator valueAnimator : animatorList) {
            valueAnimator.cancel();
        }
        animatorList.clear();
        for (int i = 0; i < mNumberString.length(); i++) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(0);
            animator.start();
            animatorList.add(animator);
        }
        invalidate();
        requestLayout();
    }
}
