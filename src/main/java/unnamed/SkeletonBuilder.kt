package unnamed

import android.view.ViewGroup

/**
 * Builds the placeholder ("skeleton") shown in a container until real content arrives:
 * `SkeletonBuilder.bind(container).loadingLayoutRes(layout).durationMillis(ms).shimmer(true)
 * .angle(deg).show()` adds the layout with a moving shimmer band and returns its [SkeletonLoader].
 */
class SkeletonBuilder private constructor(private val container: ViewGroup) {
    /**
     * 0 is no layout; set it before show, or inflating fails.
     */
    private var layoutRes = 0
    private var durationMillis = 1000L
    private var shimmer = true
    private var angle = 20

    fun loadingLayoutRes(layoutRes: Int): SkeletonBuilder {
        this.layoutRes = layoutRes
        return this
    }

    /** Time the shimmer band takes to cross the placeholder once. */
    fun durationMillis(durationMillis: Int): SkeletonBuilder {
        // A negative duration makes ValueAnimator throw once the shimmer starts.
        this.durationMillis = durationMillis.toLong()
        return this
    }

    fun shimmer(shimmer: Boolean): SkeletonBuilder {
        this.shimmer = shimmer
        return this
    }

    /** Tilt of the shimmer band in degrees. */
    fun angle(angle: Int): SkeletonBuilder {
        this.angle = angle
        return this
    }

    fun show(): SkeletonLoader {
        // Settings are read only here; changing the builder later does not touch a shown loader.
        val loader = SkeletonLoader(container, layoutRes, durationMillis, shimmer, angle)
        loader.show()
        return loader
    }

    companion object {
        @JvmStatic
        fun bind(container: ViewGroup): SkeletonBuilder = SkeletonBuilder(container)
    }
}
