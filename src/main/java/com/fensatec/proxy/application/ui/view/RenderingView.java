/*
 * A view that reveals a bitmap from left to right, where progress from 0 to 1 sets what fraction
 * of the image's width is drawn, scaled to fit and centred in the view. onLayout passes the view's
 * window rectangle to updateBounds. When a bitmap is set, updateBounds runs computeLayout to fit
 * the image and restart the reveal. setImageBitmap does the same if layout has already happened.
 * The view registers itself as its own click handler, so a click restarts the reveal before
 * forwarding to the listener given through setOnClickListener.
 */
package com.fensatec.proxy.application.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class RenderingView extends View implements View.OnClickListener {

    public float progress;
    public Bitmap image;
    public boolean laidOut;
    public Rect bitmapRect;
    public RectF viewRect, fitRect;
    public Rect srcRect;
    public RectF dstRect;
    public Paint paint;
    public RenderingView.OnClickListener clickListener;
    public ObjectAnimator progressAnimator;

    public RenderingView(Context context) {
        this(context, null);
    }

    public static RectF getRectInWindow(View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        final int windowLeft = location[0];
        final int windowTop = location[1];
        return new RectF(windowLeft, windowTop, windowLeft + view.getWidth(), windowTop + view.getHeight());
    }

    public RenderingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RenderingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Resets progress to 0 before restarting, so each call replays the reveal from empty over
     * duration ms.
     */
    public void animateProgress(int duration) {
        setProgress(0f);
        progressAnimator.cancel();
        progressAnimator.setDuration(duration).start();
    }

    public final void updateBounds(RectF hostRect) {
        // Does nothing when already laid out at an equal rectangle, so a repeat layout with
        // unchanged bounds does not restart the reveal.
        if (!laidOut || !viewRect.equals(hostRect)) {
            viewRect.set(hostRect);

            if (null != image) {
                computeLayout();
            }

            // Set even without an image, so a later setImageBitmap computes the layout at once.
            laidOut = true;
        }
    }

    public void finishAnimation() {
        // end() jumps progress to its final value of 1, showing the whole image. The 2000 ms
        // duration stays on the animator until the next animateProgress.
        progressAnimator.setDuration(2000).end();
    }

    public final void initView() {

        laidOut = false;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        viewRect = new RectF();
        bitmapRect = new Rect();
        fitRect = new RectF();
        srcRect = new Rect();
        dstRect = new RectF();
        progress = 0;

        // Drives the progress property through setProgress. With only an end value given, the
        // start value is read through getProgress when the animator starts, which animateProgress
        // has just set to 0.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", 1f);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Calls super directly because the override below only stores the listener; this view
        // receives the clicks and forwards them.
        super.setOnClickListener(this);
    }

    public void computeLayout() {
        final float bitmapWidth = image.getWidth();
        final float bitmapHeight = image.getHeight();

        final float hostWidth = viewRect.width();
        final float hostHeight = viewRect.height();

        bitmapRect.set(0, 0, (int) bitmapWidth, (int) bitmapHeight);

        // Compares aspect ratios: a relatively wider image fills the width and is centred
        // vertically. For a 400x200 bitmap in a 300x300 host, the scaled height is 150 and fitRect
        // is 0,75,300,225.
        if (bitmapWidth / bitmapHeight > hostWidth / hostHeight) {
            final float scaledHeight = bitmapHeight * hostWidth / bitmapWidth;
            fitRect.set(0, (hostHeight - scaledHeight) / 2, hostWidth, ((hostHeight - scaledHeight) / 2) + scaledHeight);
        } else {
            // Otherwise the image fills the height and is centred horizontally. For 200x400 in
            // 300x300, the scaled width is 150 and fitRect is 75,0,225,300.
            final float scaledWidth = bitmapWidth * hostHeight / bitmapHeight;
            fitRect.set((hostWidth - scaledWidth) / 2, 0, ((hostWidth - scaledWidth) / 2) + scaledWidth, hostHeight);
        }
        animateProgress(5500);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onClick(View v) {
        animateProgress(5500);
        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (laidOut && null != image) {
            // Source and destination are cut to the same fraction, so the visible part keeps its
            // scale. At progress 0.5 on a 400 px wide bitmap, the source right is 200 (the 0.5
            // rounds to nearest) and the destination covers the left half of fitRect.
            srcRect.set(bitmapRect.left, bitmapRect.top, (int) (0.5f + bitmapRect.right * progress),
                    bitmapRect.bottom);
            dstRect.set(fitRect.left, fitRect.top, fitRect.left + fitRect.width() * progress, fitRect.bottom);
            canvas.drawBitmap(image, srcRect, dstRect, paint);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Recomputed only on a changed layout, using window coordinates, of which
            // computeLayout uses just the width and height.
            updateBounds(getRectInWindow(this));
        }
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;
        if (null != image && laidOut) computeLayout();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate makes each animation step redraw with the new fraction.
        invalidate();
    }
}
