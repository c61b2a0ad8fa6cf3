/*
 * Glide decoder that ignores width, height and options and wraps the bitmap an ImageSource already
 * holds in a BitmapResource tied to the given pool. handles accepts every source, so Glide can
 * route any ImageSource here.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class BitmapDecoder implements ResourceDecoder<ImageSource, Bitmap> {
    public final BitmapPool bitmapPool;

    public BitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ImageSource imageSource, int width, int height, @NonNull Options options) {
        Bitmap bitmap = imageSource.getBitmap();
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public boolean handles(@NonNull ImageSource source, @NonNull Options options) {
        return true;
    }

}
