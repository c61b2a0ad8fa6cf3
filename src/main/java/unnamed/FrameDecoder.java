/*
 * Contract for stepping through frames held in a ByteBuffer and rendering them as Bitmaps, with
 * queries for frame count, loop count and current index. The nested MemoryPool lets a decoder
 * obtain byte arrays, int arrays and bitmaps of a requested size and hand them back through the
 * matching release methods.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface FrameDecoder {
    int getFrameCount();

    int getLoopCount();

    void advance();

    @NonNull
    ByteBuffer getData();

    int getDataSize();

    int getCurrentIndex();

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    Bitmap getNextFrame();

    void clear();

    void resetFrames();

    void setBitmapConfig(@NonNull Bitmap.Config config);

    public interface MemoryPool {
        @NonNull
        byte[] obtainByteArray(int size);

        @NonNull
        int[] obtainIntArray(int size);

        @NonNull
        Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);

        void releaseByteArray(@NonNull byte[] bytes);

        void releaseIntArray(@NonNull int[] bytes);

        void releaseBitmap(@NonNull Bitmap bitmap);
    }
}
