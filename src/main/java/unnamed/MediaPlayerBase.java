/*
 * Abstract contract for a media player. Subclasses supply source setup, preparation, seeking,
 * surface binding and playback settings, plus queries for position, buffering and bitrate. The two
 * static AtomicInteger counters are shared by every subclass. They are public, so code outside
 * this class can update them, while getActivePlayers and getActiveSurfaces read them atomically
 * from any thread.
 */
package unnamed;

import android.net.Uri;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MediaPlayerBase {
    /**
     * A single counter object is shared by all instances and subclasses, so updates must go
     * through its atomic methods to stay consistent.
     */
    public static final AtomicInteger activePlayers = new AtomicInteger(0);
    public static final AtomicInteger activeSurfaces = new AtomicInteger(0);

    public static int getActivePlayers() {
        return activePlayers.get();
    }

    public static int getActiveSurfaces() {
        return activeSurfaces.get();
    }

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void setSource(Uri[] sources, String cachePath);

    public abstract void setListener(PlayerListener listener);

    public abstract void prepare();

    public abstract void seekTo(long timeMs);

    public abstract void setSurface(Surface surface, boolean allowClear);

    public abstract long getDuration();

    public abstract int getState();

    public abstract long getCurrentPosition();

    public abstract long getBufferedPosition();

    public abstract boolean isPrepared();

    public abstract void setMuted(boolean muted);

    public abstract void setLooping(boolean looping);

    public abstract void setScaleMode(int scaleMode);

    public abstract void setPlaybackSpeed(float speed, boolean adjust);

    public abstract int getVideoHeight();

    public abstract void setBufferSize(int sizeInMs);

    public abstract void setTrack(int track);

    public abstract long getBitrate();

    public abstract void setRepeatMode(int repeatTimes);

    public abstract long getBufferedBytes();

    public abstract long getTotalBytes();

    public abstract void setPriority(int priority);

    public abstract long getSeekPosition();

    /**
     * Differs from setSource in also taking a ByteBuffer key and a flag for the cache.
     */
    public abstract void setSourceWithData(Uri[] sources, String cachePath, ByteBuffer key,
                                           boolean enableCache);
}
