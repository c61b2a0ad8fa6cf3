package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue, made on first use: a disk cache in the app's cache folder and
 * HttpURLConnection as the transport (what Volley.newRequestQueue builds on current Android, without
 * its path for old releases that needs the removed Apache HTTP client).
 */
public class VolleyManager {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VolleyManager instance;

    private final RequestQueue requestQueue;

    private VolleyManager(Context context) {
        // The application context keeps the singleton from holding an activity; the cache sits in
        // a "volley" folder under the app's cache directory.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Requests wait until the queue is started, which runs its cache and network threads.
        requestQueue.start();
    }

    /**
     * Only the first call's context is used; the contexts of later calls are ignored.
     */
    public static VolleyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleyManager.class) {
                if (instance == null) {
                    instance = new VolleyManager(context);
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
