/*
 * Inflates a placeholder layout into a container and, while it shows, can sweep a tilted
 * translucent band across it. show() wraps the inflated layout in a ShimmerLayout, adds it at full
 * width, starts its animator if shimmer is on and remembers the view. hide() stops the animator,
 * removes the view and forgets it. The animator's progress runs from 0 to 1, repeats without end
 * and drives each redraw of the band in dispatchDraw.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A placeholder shown in a container (see [SkeletonBuilder]); [hide] stops it and removes it.
 */
class SkeletonLoader internal constructor(
    private val container: ViewGroup,
    private val layoutRes: Int,
    private val durationMillis: Long,
    private val shimmer: Boolean,
    private val angle: Int
) {
    /**
     * Non-null exactly while a placeholder is in the container. show() and hide() test it so
     * neither acts twice.
     */
    private var skeletonView: ShimmerLayout? = null

    fun show() {
        // A second show() while one is shown does nothing, so the container never holds two
        // placeholders.
        if (skeletonView != null) return
        val view = ShimmerLayout(container.context, angle)
        LayoutInflater.from(container.context).inflate(layoutRes, view, true)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Without shimmer the layout is still added, but progress stays negative and no band is
        // drawn.
        if (shimmer) view.start(durationMillis)
        skeletonView = view
    }

    fun hide() {
        val view = skeletonView ?: return
        view.stop()
        container.removeView(view)
        skeletonView = null
    }

    /** Draws a light band, tilted by [angle], sweeping across its children. */
    private class ShimmerLayout(context: Context, private val angle: Int) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val shaderMatrix = Matrix()
        private var animator: ValueAnimator? = null
        /**
         * A negative value means no band. It holds before start() and is restored by stop().
         */
        private var progress = -1f
        private var shaderWidth = 0

        fun start(durationMillis: Long) {
            val anim = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis)
            anim.repeatCount = ValueAnimator.INFINITE
            anim.addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            anim.start()
            animator = anim
        }

        fun stop() {
            animator?.cancel()
            animator = null
            // Resetting progress and invalidating erases the band left from the last animation
            // frame.
            progress = -1f
            invalidate()
        }

        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            if (progress < 0 || width == 0 || height == 0) return
            val band = width / 3f
            // The gradient spans a third of the width and is rebuilt only when the width changes.
            // For a width of 300 the band is 100 px wide.
            if (shaderWidth != width) {
                shaderWidth = width
                paint.shader = LinearGradient(
                    0f, 0f, band, 0f,
                    intArrayOf(Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT),
                    null, Shader.TileMode.CLAMP
                )
            }
            // Rotation is about the band's centre line at half the height, so the tilt does not
            // shift the band sideways.
            shaderMatrix.setRotate(angle.toFloat(), band / 2, height / 2f)
            // Moves the band from just off the left edge to just off the right edge. With width
            // 300 and band 100, progress 0 puts it at x -100 and progress 1 at x 300.
            shaderMatrix.postTranslate(-band + progress * (width + band), 0f)
            paint.shader.setLocalMatrix(shaderMatrix)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }
}
