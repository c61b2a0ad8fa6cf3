package com.fensatec.proxy.application

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.fensatec.proxy.application.ui.view.CountdownView
import com.fensatec.proxy.application.ui.view.RenderingView
import com.fensatec.proxy.application.ui.view.RippleBackground
import com.fensatec.proxy.application.ui.view.ToogleButton
import com.fensatec.proxy.application.ui.view.UBFullScreenNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * The custom views the layouts use, in an activity with the app's theme. What a view draws is
 * read from a canvas that records the calls: Robolectric ships native graphics for x86 only, so
 * pixels can't be read on Arm.
 */
@RunWith(RobolectricTestRunner::class)
class ViewsTest : AppTestBase() {

    /**
     * An activity with the app's theme. The choreographer is paused so that animations move only
     * with the clock (unpaused, it moves the clock itself and an animation runs out in one idle).
     */
    private fun activity(): Activity {
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
    }

    /** Moves the clock on by [ms] in steps of one frame (15 ms), so that a frame runs at each. */
    private fun frames(ms: Long) = repeat((ms / 15).toInt()) { idleFor(15) }

    /** A canvas that keeps the circles, round rects and bitmaps drawn on it. */
    private class Recorder : Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
        val circles = ArrayList<Float>()
        val circleColors = ArrayList<Int>()
        val roundRects = ArrayList<String>()
        val bitmaps = ArrayList<String>()
        /**
         * Only the centre's x and the paint colour are kept; tests pick circles by draw order.
         */
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
            circles.add(cx)
            circleColors.add(paint.color)
        }
        override fun drawRoundRect(l: Float, t: Float, r: Float, b: Float, rx: Float, ry: Float, paint: Paint) {
            // Kept as "l,t,r,b rRadius #colour", the colour in hex ARGB.
            roundRects.add("$l,$t,$r,$b r$rx #${Integer.toHexString(paint.color)}")
        }
        /**
         * Only this overload is recorded; bitmaps drawn through another one are not listed.
         */
        override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) { bitmaps.add("$src -> $dst") }
    }

    private fun drawn(view: View) = Recorder().also { view.draw(it) }

    private fun touch(view: View) = view.dispatchTouchEvent(
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0))

    @Test
    fun rippleBackgroundStaggersItsRipplesAndStops() {
        val activity = activity()
        activity.setContentView(R.layout.main_fragment)
        frames(100)
        val rb = activity.findViewById<RippleBackground>(R.id.rb_ami)
        // rb_rippleAmount 4 ripples of 2 * rb_radius (80dp) before the connect button; hidden until started.
        val ripples = (0 until 4).map { rb.getChildAt(it) }
        // Child 4, after the four ripples, is the connect button.
        assertEquals(R.id.rl_main_connect_button, rb.getChildAt(4).id)
        // 160 px for 2 * 80 dp: one dp is one pixel here.
        assertEquals(160, ripples[0].width)
        assertTrue(ripples.all { it.visibility == View.INVISIBLE })

        rb.startRippleAnimation()
        // 400 ms: the first ripple has started, the second (750 ms) not yet.
        frames(400)
        assertTrue(rb.isRunning && ripples.all { it.visibility == View.VISIBLE })
        // rb_delay 750: the second ripple waits 750 ms, the third 1500 ms.
        assertTrue(ripples[0].scaleX > 1f && ripples[0].alpha < 1f)
        assertEquals(1f, ripples[1].scaleX, 0f)
        // 1200 ms in all: past the second ripple's 750 ms, short of the third's 1500 ms.
        frames(800)
        assertTrue(ripples[1].scaleX > 1f)
        assertEquals(1f, ripples[2].scaleX, 0f)

        rb.stopRippleAnimation()
        assertFalse(rb.isRunning)
        val stopped = ripples.map { it.scaleX }
        frames(1000)
        // Stopped ripples keep the scale they had.
        assertEquals(stopped, ripples.map { it.scaleX })
    }

    @Test
    fun renderingViewRevealsItsImageToTheEnd() {
        val activity = activity()
        val view = RenderingView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(200, 100)) })
        // A 400 x 100 image is fitted 200 x 50, centred vertically; the layout starts the 5.5 s reveal.
        view.setImageBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        frames(100)
        assertTrue(view.progress < 0.05f)
        // 2750 ms in all, half of the 5.5 s reveal.
        frames(2650)
        assertEquals(0.5f, view.progress, 0.05f)
        // The left part of the image (progress of its width) is drawn over the same part of the fit.
        val p = view.progress
        // The source's right edge is 400 * p rounded (0.5 added before toInt); the target's is 200
        // * p.
        assertEquals("Rect(0, 0 - ${(0.5f + 400 * p).toInt()}, 100) -> RectF(0.0, 25.0, ${200 * p}, 75.0)",
            drawn(view).bitmaps.single())
        // 5750 ms in all, past 5.5 s, so progress rests at exactly 1.
        frames(3000)
        assertEquals(1f, view.progress, 0f)
        assertEquals("Rect(0, 0 - 400, 100) -> RectF(0.0, 25.0, 200.0, 75.0)", drawn(view).bitmaps.single())

        // A 100 x 400 image is fitted 25 x 100, centred horizontally: the reveal grows from the fit's left edge.
        view.setImageBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888))
        frames(2750)
        val q = view.progress
        // The fit's left edge is (200 - 25) / 2 = 87.5.
        assertEquals("Rect(0, 0 - ${(0.5f + 100 * q).toInt()}, 400) -> RectF(87.5, 0.0, ${87.5f + 25 * q}, 100.0)",
            drawn(view).bitmaps.single())

        // A click restarts the reveal; finishAnimation (the splash's) jumps to the whole image.
        view.performClick()
        frames(100)
        assertTrue(view.progress < 0.05f)
        view.finishAnimation()
        assertEquals(1f, view.progress, 0f)
    }

    @Test
    fun toogleButtonSlidesOnAndOffAndReportsIt() {
        val activity = activity()
        activity.setContentView(R.layout.activity_settings)
        frames(100)
        val button = activity.findViewById<ToogleButton>(R.id.tb_allow_lan)
        val reported = ArrayList<Boolean>()
        button.setOnCheckListener { reported.add(it) }
        // wrap_content is 120 x 60 px; with 1 px padding the knob centre runs from x 29 to x 91.
        assertEquals(120, button.width)
        val gray = activity.getColor(R.color.gray)
        val off = drawn(button)
        // Circles: the track's left end, the knob, its dot, its ring.
        assertEquals(29f, off.circles[1], 0f)
        // The track's end is gray while off.
        assertEquals(gray, off.circleColors[0])

        assertTrue(touch(button))
        assertFalse(touch(button))          // a touch while it slides is refused
        // 600 ms lets the slide end; the change is reported once.
        frames(600)
        assertEquals(listOf(true), reported)
        val on = drawn(button)
        assertEquals(91f, on.circles[1], 0f)
        // Switched on, the track's end takes the theme colour.
        assertEquals(activity.getColor(R.color.colorTheme), on.circleColors[0])

        touch(button)
        frames(600)
        assertEquals(listOf(true, false), reported)
        val offAgain = drawn(button)
        assertEquals(29f, offAgain.circles[1], 0f)
        assertEquals(gray, offAgain.circleColors[0])
    }

    @Test
    fun countdownViewPaintsItsRoundedBackgroundUnlessClear() {
        val activity = activity()
        val view = CountdownView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(200, 16)) })
        frames(100)
        // The 10 dp corner radius is capped at half the 16 px height.
        assertEquals(listOf("0.0,0.0,200.0,16.0 r8.0 #ff888888"), drawn(view).roundRects)
        view.style = CountdownView.DrawStyle.CLEAR
        // CLEAR draws no background at all.
        assertTrue(drawn(view).roundRects.isEmpty())
    }

    @Test
    fun navigationViewTakesTheScreenWidth() {
        val activity = activity()
        activity.setContentView(R.layout.main_fragment)
        frames(100)
        // DrawerLayout alone would leave a 64 dp margin; the view widens itself after each layout.
        val nav = activity.findViewById<UBFullScreenNavigationView>(R.id.navigation_view)
        // The full screen width, without the drawer's margin.
        assertEquals(activity.resources.displayMetrics.widthPixels, nav.width)
    }
}
