/*
 * A layout that adds child circles centred in itself and pulses them as ripples, each growing from
 * normal size to scale times larger while fading out, repeating without end. initAttributes reads
 * colour, sizes, timing, count and style from XML attributes over resource defaults, then builds
 * the circles. It packs three animators per circle into one AnimatorSet that plays them together,
 * with each circle's start delayed by its index times the delay. The circles start invisible.
 * startRippleAnimation shows them and starts the set, stopRippleAnimation ends it, and running
 * keeps repeat calls of either from acting twice.
 */
package com.fensatec.proxy.application.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fensatec.proxy.application.R;

import java.util.ArrayList;


public class RippleBackground extends RelativeLayout {
    public AnimatorSet animatorSet;
    public Paint paint;
    public boolean running = false;
    public ArrayList<Ripple> ripples = new ArrayList<>();
    /**
     * radius and strokeWidth are read by every Ripple's onDraw as well as for the circles' layout
     * size.
     */
    public float radius;
    public float strokeWidth;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attributes) {
        // In the layout editor nothing is read or built, leaving paint and animatorSet null.
        if (isInEditMode()) {
            return;
        }

        //Default values
        int rippleColor = ContextCompat.getColor(context, R.color.ripple_color);
        strokeWidth = getResources().getDimension(R.dimen.rippleStrokeWidth);
        radius = getResources().getDimension(R.dimen.rippleRadius);
        int durationMs = 3000;
        int delayMs = 3000;
        int rippleAmount = 6;
        float scale = 2.0f;
        int style = 0;

        TypedArray types = context.obtainStyledAttributes(attributes, R.styleable.RippleBackground);
        rippleColor = types.getColor(R.styleable.RippleBackground_rb_color, rippleColor);
        strokeWidth = types.getDimension(R.styleable.RippleBackground_rb_strokeWidth, strokeWidth);
        radius = types.getDimension(R.styleable.RippleBackground_rb_radius, radius);
        durationMs = types.getInt(R.styleable.RippleBackground_rb_duration, durationMs);
        delayMs = types.getInt(R.styleable.RippleBackground_rb_delay, delayMs);
        rippleAmount = types.getInt(R.styleable.RippleBackground_rb_rippleAmount, rippleAmount);
        scale = types.getFloat(R.styleable.RippleBackground_rb_scale, scale);
        style = types.getInt(R.styleable.RippleBackground_rb_type, style);
        types.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        // Style 0 draws filled circles, so the stroke width is zeroed and the size and radius use
        // the bare radius; any other value draws outlines.
        if (style == 0) {
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setColor(rippleColor);

        // Each circle's box is twice the radius plus stroke, so radius 40 and stroke 4 give an 88
        // px square. This one params object is shared by every circle.
        LayoutParams rippleParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < rippleAmount; i++) {
            Ripple rippleView = new Ripple(context);
            addView(rippleView, rippleParams);
            ripples.add(rippleView);

            // Scales from 1 to scale around the view's pivot, which by default is its centre, so
            // the circle grows outward in place.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, View.SCALE_X, 1.0f, scale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // Staggers the circles: with the default 3000 ms delay, the third circle (i = 2)
            // starts 6000 ms after the set begins. The delay applies only before the first run,
            // and repeats restart at once.
            scaleXAnimator.setStartDelay(i * delayMs);
            scaleXAnimator.setDuration(durationMs);
            scaleXAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, View.SCALE_Y, 1.0f, scale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * delayMs);
            scaleYAnimator.setDuration(durationMs);
            scaleXAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleYAnimator);

            // Fades from opaque to clear over the same duration, so each circle vanishes as it
            // reaches full size.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, View.ALPHA, 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * delayMs);
            alphaAnimator.setDuration(durationMs);
            scaleXAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(alphaAnimator);
        }

        // playTogether starts all the animators at once, so the per-animator start delays alone
        // create the stagger.
        animatorSet.playTogether(animatorList);
    }

    public boolean isRunning() {
        return running;
    }

    public void startRippleAnimation() {
        if (!isRunning()) {
            for (Ripple ripple : ripples) {
                // Circles are hidden from construction until here, so they do not show before the
                // first pulse.
                ripple.setVisibility(View.VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    public void stopRippleAnimation() {
        if (isRunning()) {
            // end() moves the animators to their end values, leaving the circles at full scale and
            // fully transparent while still VISIBLE.
            animatorSet.end();
            running = false;
        }
    }

    public class Ripple extends View {

        public Ripple(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Circle centred in the view (radius + strokeWidth) with radius minus strokeWidth. For
            // the fill style strokeWidth is 0.
            canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, radius - strokeWidth, paint);
        }
    }
}
