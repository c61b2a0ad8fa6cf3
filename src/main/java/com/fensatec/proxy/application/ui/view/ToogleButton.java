/*
 * Draws a pill-shaped switch entirely in onDraw, using geometry computed in onSizeChanged, and
 * animates it with one 0-to-1 ValueAnimator. A press starts the animator. The update listener then
 * moves the knob and blends the fill color according to the current state. The end listener flips
 * state, clears running and reports the new position to the OnCheckListener. So state names the
 * direction of the next run: while it is ON, the knob travels from the left end to the right end
 * and the listener later receives true.
 */
package com.fensatec.proxy.application.ui.view;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;

import com.fensatec.proxy.application.R;


public class ToogleButton extends AppCompatToggleButton {

    /**
     * Track rectangle in pixels, inset by padding on every side; set in onSizeChanged.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * Color of the track, the knob's center dot and its ring; it starts as tb_offColor and is
     * replaced on every animation frame.
     */
    public int primaryColor;
    private static final int ANIMATION_STATE_ON = 1;
    private static final int ANIMATION_STATE_OFF = 0;
    /**
     * Starting at ON means the first press moves the knob right and reports true.
     */
    public int state = ANIMATION_STATE_ON;

    public Paint paint;
    public OnCheckListener checkListener;
    public int padding;
    public ValueAnimator animator;
    public float centerY;
    public float radius;
    public float knobRadius;
    /**
     * True from the start of a run until onAnimationEnd; presses are ignored meanwhile.
     */
    public boolean running = false;
    public float innerWidth;
    /**
     * Knob distance from its leftmost position, ranging from 0 to innerWidth - 2 * knobRadius.
     */
    public float knobOffset;
    public float innerHeight;
    public int knobColor;
    public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    public Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The check reads state as it was during the run, so a run made while ON ended at the
            // right end and reports true; the flip sets the opposite direction for the next press.
            if (state == ANIMATION_STATE_ON) {
                state = ANIMATION_STATE_OFF;
                running = false;
                if (checkListener != null) {
                    checkListener.onCheckedChanged(true);
                }
            } else if (state == ANIMATION_STATE_OFF) {
                state = ANIMATION_STATE_ON;
                running = false;
                if (checkListener != null) {
                    checkListener.onCheckedChanged(false);
                }
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public int themeColor;
    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Full knob travel. Example: w 120, h 60 and padding 2 give innerWidth 116 and
            // knobRadius 26, so the travel is 64; at animated value 0.5 knobOffset is 32 in either
            // direction.
            float maxKnobOffset = innerWidth - knobRadius * 2;
            if (state == ANIMATION_STATE_ON) {
                knobOffset = maxKnobOffset * (float) animation.getAnimatedValue();
                // Blends from the gray resource to themeColor as the knob moves right; the OFF
                // branch below blends back the other way.
                primaryColor = (int) colorEvaluator.evaluate((float) animation.getAnimatedValue(), getResources().getColor(R.color.gray), themeColor);
            } else if (state == ANIMATION_STATE_OFF) {
                knobOffset = maxKnobOffset - maxKnobOffset * (float) animation.getAnimatedValue();
                primaryColor = (int) colorEvaluator.evaluate((float) animation.getAnimatedValue(), themeColor, getResources().getColor(R.color.gray));

            }
            // Requests a redraw so onDraw picks up the new offset and color.
            postInvalidate();
        }
    };
    public int duration;


    public ToogleButton(Context context) {
        this(context, null);
    }


    public ToogleButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToogleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToogleButton, defStyleAttr, 0);
        // Dimension values come back in pixels; the default is 1dp converted with the display
        // density.
        padding = (int) typedArray.getDimension(R.styleable.ToogleButton_tb_padding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        typedArray.getColor(R.styleable.ToogleButton_tb_offStrokeColor, getResources().getColor(R.color.gray));
        primaryColor = typedArray.getColor(R.styleable.ToogleButton_tb_offColor, getResources().getColor(R.color.gray));
        themeColor = typedArray.getColor(R.styleable.ToogleButton_tb_tintColor, getResources().getColor(R.color.colorTheme));
        typedArray.getColor(R.styleable.ToogleButton_tb_tintStrokeColor, getResources().getColor(R.color.gray));
        knobColor = typedArray.getColor(R.styleable.ToogleButton_tb_thumbColor, getResources().getColor(R.color.white));
        // Duration in milliseconds, 500 when the attribute is absent; it must be read before
        // initPaintAndAnimator, which copies it into the animator.
        duration = typedArray.getInt(R.styleable.ToogleButton_tb_duration, 500);
        typedArray.recycle();

        initPaintAndAnimator();

    }

    public final void drawRoundedBackground(Canvas canvas, Paint paint) {
        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public final void initPaintAndAnimator() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        // The animator always runs once from 0 to 1; the listeners, not the animator, decide which
        // way the knob moves.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setRepeatCount(0);
        animator.addUpdateListener(updateListener);
        animator.addListener(animationListener);
    }

    /**
     * animateToOn and animateToOff start the same animator; the direction comes from state, which
     * only the end listener changes.
     */
    public void animateToOn() {
        running = true;
        animator.start();
    }

    public void animateToOff() {
        running = true;
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw base background
        paint.setStrokeWidth(0);
        // The fill and then a hairline stroke of the same color (stroke width 0) paint the outer
        // track.
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.FILL);
        drawRoundedBackground(canvas, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(primaryColor);
        drawRoundedBackground(canvas, paint);

        // Draw inner background
        float innerBackgroundOffset = 0.5f * (knobOffset * radius / (innerWidth - radius * 2));
        // innerBackgroundOffset grows with knobOffset: with radius 28 and innerWidth 116, it is
        // 0.5 * 64 * 28 / 60 ≈ 14.9 at the right end, so the stroke below is about 29.9 pixels
        // wide.
        paint.setColor(primaryColor);

        paint.setStrokeWidth(2 * innerBackgroundOffset);
        paint.setStyle(Paint.Style.STROKE);

        // At the left end the offset is 0 and the stroke is a hairline, so the rectangle is inset
        // by padding instead.
        if (innerBackgroundOffset == 0) {
            RectF innerRect = new RectF(left + innerBackgroundOffset + padding, top + innerBackgroundOffset + padding, right - innerBackgroundOffset - padding, bottom - innerBackgroundOffset - padding);
            canvas.drawRoundRect(innerRect, radius, radius, paint);

        } else {
            RectF innerRect = new RectF(left + innerBackgroundOffset, top + innerBackgroundOffset, right - innerBackgroundOffset, bottom - innerBackgroundOffset);
            canvas.drawRoundRect(innerRect, radius, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // Draw left end of the filled track
        canvas.drawCircle(left + padding + radius, radius + padding, radius - padding, paint);

        // Draw filled track up to the knob
        canvas.drawRect(left + radius + padding, top + padding, knobOffset + radius - padding, top + radius * 2 - padding, paint);
        // draw knob
        paint.setColor(knobColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // The knob has three layers: a knobColor disc of radius knobRadius / 1.5 (about 17.3 for
        // 26), a center dot of knobRadius / 2.5 (about 10.4) and a ring of knobRadius. The center
        // x is 28 at the left end and 92 at the right, where the ring meets right = 118.
        canvas.drawCircle(knobOffset + knobRadius + padding, centerY, (float) (knobRadius / 1.5), paint);


        // draw knob center dot
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawCircle(knobOffset + knobRadius + padding, centerY, (float) (knobRadius / 2.5), paint);

        // draw round border
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(knobOffset + knobRadius + padding, centerY, knobRadius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        // Default width
        if (widthMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the view takes a fixed 120 by 60 pixels, not scaled by density;
            // EXACTLY and UNSPECIFIED specs pass through unchanged.
            width = 120;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        // Default height
        if (heightMode == MeasureSpec.AT_MOST) {
            height = 60;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 120, h 60, padding 2 give innerHeight 56, innerWidth 116, radius 28,
        // knobRadius 26, left and top 2, right 118, bottom 58 and centerY 30.
        innerHeight = h - padding - padding;
        innerWidth = w - padding - padding;
        radius = 0.5f * innerHeight;
        knobRadius = radius - padding;
        left = padding;
        top = padding;
        right = w - padding;
        bottom = h - padding;
        centerY = (top + bottom) * 0.5f;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so its touches are not consumed.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // While a run is in progress the press returns false and does not restart the
                // animator.
                if (running) return false;
                if (state == ANIMATION_STATE_ON) animateToOff();
                else if (state == ANIMATION_STATE_OFF) animateToOn();
                break;
        }
        // Other actions return true, and super.onTouchEvent is never called, so the base class's
        // click handling does not run for touches.
        return true;
    }

    /**
     * Only one listener is held; a new call replaces it, and null turns reporting off.
     */
    public void setOnCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * isOn is true after a run that moved the knob to the right end.
     */
    public interface OnCheckListener {
        void onCheckedChanged(boolean isOn);
    }


}
