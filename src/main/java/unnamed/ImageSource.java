package unnamed;

import android.graphics.Bitmap;

/**
 * A source that already holds its bitmap.
 */
public interface ImageSource {
    /**
     * Answers the bitmap the source already holds, without loading.
     */
    Bitmap getBitmap();
}
