package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Wraps the bitmap already held by the source. Width, height and options are ignored, and every
 * source is accepted.
 */
public final class BitmapDecoder implements ResourceDecoder<ImageSource, Bitmap> {
    public final BitmapPool bitmapPool;

    public BitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ImageSource imageSource, int width, int height, @NonNull DecodeOptions options) {
        Bitmap bitmap = imageSource.getBitmap();
        return BitmapTransform.obtain(bitmap, bitmapPool);
    }

    @Override
    public boolean handles(@NonNull ImageSource source, @NonNull DecodeOptions options) {
        return true;
    }

}
