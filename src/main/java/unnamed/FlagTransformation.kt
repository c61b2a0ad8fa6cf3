/*
 * Reshapes a bitmap for Glide: the source is painted through a BitmapShader into a rounded
 * rectangle inset on every side, then an optional stroke is drawn just inside that outline. Corner
 * radii come from a bit mask tested per corner, so a mask of 5 rounds only the top left and bottom
 * left. The dp inputs are scaled once at construction, and the scaled values feed the disk cache
 * key, equals and hashCode alike, so transformations with equal settings share cached results.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Glide transformation for the flag images: rounds the corners named in [corners] (1 top left,
 * 2 top right, 4 bottom left, 8 bottom right; 15 all), insets by [margin] and draws a border of
 * [borderWidth] in [borderColor]. Sizes are in dp.
 */
class FlagTransformation(
    context: Context,
    radius: Int,
    margin: Int,
    borderWidth: Int,
    private val borderColor: Int,
    private val corners: Int
) : BitmapTransformation() {
    private val density = context.resources.displayMetrics.density
    private val radius = radius * density
    private val margin = margin * density
    private val borderWidth = borderWidth * density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Sized from the source bitmap rather than outWidth and outHeight, and given alpha so
        // areas outside the rounded path can show through.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        // With density 2 and a margin of 4 dp, a 100 by 60 bitmap gets the rect from 8,8 to 92,52.
        val rect = RectF(margin, margin, width - margin, height - margin)
        val radii = FloatArray(8)
        // The mask bits don't follow array order: bottom right (bit 8) fills slot 4 and bottom
        // left (bit 4) fills slot 6.
        cornerRadius(radii, 0, 1)
        cornerRadius(radii, 2, 2)
        cornerRadius(radii, 4, 8)
        cornerRadius(radii, 6, 4)
        val path = Path()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // With no shader matrix and a canvas the same size as the source, pixels map one to one,
        // so the margin crops the image edges instead of shrinking it.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawPath(path, paint)
        if (borderWidth > 0) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG)
            border.style = Paint.Style.STROKE
            border.strokeWidth = borderWidth
            border.color = borderColor
            // A stroke is centred on its path, so moving each side in by half the width keeps the
            // whole border inside rect; a 4 px stroke moves each side in by 2 px.
            val inset = borderWidth / 2
            val borderRect = RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset)
            val borderPath = Path()
            borderPath.addRoundRect(borderRect, radii, Path.Direction.CW)
            canvas.drawPath(borderPath, border)
        }
        return result
    }

    // Radii are listed clockwise from the top left: top left, top right, bottom right, bottom left.
    private fun cornerRadius(radii: FloatArray, index: Int, flag: Int) {
        // The mask test is (corners and flag) != 0, since infix calls bind tighter than equality;
        // both values of the pair match, so a rounded corner is circular and an unset bit leaves
        // it square.
        val r = if (corners and flag != 0) radius else 0f
        radii[index] = r
        radii[index + 1] = r
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key joins ID with the scaled float values, so the same dp settings at a different
        // density give a different key.
        messageDigest.update((ID + radius + margin + borderWidth + borderColor + corners).toByteArray(Charset.forName("UTF-8")))
    }

    /**
     * Compares the same six values that hashCode concatenates, so equal transformations always
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is FlagTransformation && other.radius == radius && other.margin == margin &&
            other.borderWidth == borderWidth && other.borderColor == borderColor && other.corners == corners
    }

    override fun hashCode(): Int {
        return (ID + radius + margin + borderWidth + borderColor + corners).hashCode()
    }

    companion object {
        private const val ID = "unnamed.FlagTransformation"
    }
}
