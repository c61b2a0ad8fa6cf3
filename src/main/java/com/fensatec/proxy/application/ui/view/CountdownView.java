/*
 * A text view that paints a rounded rectangle behind its text on every draw, either filled or
 * outlined depending on style, or nothing at all when style is CLEAR. onSizeChanged copies the
 * view size into width and height. drawRoundBackground reads those fields to size the rectangle
 * and to cap the corner radius, so the background only gets a real size after a size change.
 * stopAnimator cancels and drops any animator held in the public field, and it also runs when the
 * view is detached.
 */
package com.fensatec.proxy.application.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView {
    public int remainingSeconds = 0;
    public String prefix = "";
    /**
     * When remainingSeconds is 0, getShouldShowText shows this string minus its first character,
     * so the default gives Skip. Any other count shows prefix, the count and the full string, e.g.
     * an empty prefix and 5 give 5sSkip.
     */
    public String skipText = "sSkip";
    public ValueAnimator animator;
    public int cornerRadius = 10;
    public int width;
    public int height;
    public DrawStyle style = DrawStyle.FILL;
    /**
     * ARGB colour for the background paint; the default is opaque grey.
     */
    public int color = 0XFF888888;
    public Paint paint;


    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The cast truncates toward zero, so 10 dp at density 2.75 gives 27.5 and then 27 px.
     */
    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale);
    }

    private String getShouldShowText() {
        if (remainingSeconds != 0) {
            return this.prefix + String.valueOf(remainingSeconds) + skipText;
        } else {
           return skipText.substring(1);
        }
    }

    public enum DrawStyle {
        LINE, FILL, CLEAR
    }

    /**
     * Synchronized on the view so two calls cannot interleave. Listeners are removed before the
     * field is cleared, so a dropped animator no longer calls back into this view.
     */
    synchronized public void stopAnimator() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }

            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background is drawn before super.onDraw so the text paints over it.
        drawRoundBackground(canvas);
        super.onDraw(canvas);
    }

    @SuppressLint("NewApi")
    public final void drawRoundBackground(Canvas canvas) {
        switch (style) {
            case LINE:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case FILL:
                paint.setStyle(Paint.Style.FILL);
                break;
            case CLEAR:
                // CLEAR leaves before the colour is set or anything is drawn, so only the text
                // shows.
                return;
        }

        //设置颜色
        paint.setColor(color);

        //触发临界点
        // The radius is in dp and is converted to pixels on every draw.
        int radiusPx = CountdownView.dpToPx(getContext(), cornerRadius);
        if (radiusPx > Math.min(width, height) >> 1) {
            // Caps this draw's radius at half the shorter side; the stored dp radius stays. The next
            // check then floors it at 0. A 200 by 80 view caps it at 40. Before the first size change
            // both sides are 0, so it becomes 0.
            radiusPx = Math.min(width, height) >> 1;
        }
        if (radiusPx < 0) {
            radiusPx = 0;
        }

        canvas.save();
        canvas.drawRoundRect(0, 0, width, height, radiusPx, radiusPx, paint);
        canvas.restore();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for drawRoundBackground, which uses these fields as its only source of the view
        // size.
        width = w;
        height = h;
    }
}
