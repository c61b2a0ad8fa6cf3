/*
 * Renders an ad by opening its tab_url in a Custom Tab. canHandle accepts a response only in an
 * Activity context, when the platform and Custom Tabs checks pass and the URL is non-empty. render
 * then does its work on the executor: it builds the intent and an overlay, wraps them in an
 * AdOverlayInfoParcel, tells the listener the ad rendered, and returns the overlay's renderer.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzc;
import com.google.android.gms.internal.ads.zzcgz;

import java.util.concurrent.Executor;

public final class CustomTabsRenderer implements RendererFactoryBase<AdRenderer> {

    public final OverlayBuilder overlayBuilder;
    public final Context context;
    public final Executor executor;
    public final Listener listener;

    public CustomTabsRenderer(Context context, Executor executor, OverlayBuilder overlayBuilder, Listener listener) {
        this.context = context;
        this.overlayBuilder = overlayBuilder;
        this.executor = executor;
        this.listener = listener;
    }


    public static String getTabUrl(AdResponseInfo response) {
        try {
            // Any exception while reading the key, such as a missing entry or null settings,
            // yields null, which canHandle treats as empty.
            return response.settings.getString("tab_url");
        } catch (Exception exception) {
            return null;
        }
    }

    @Override
    public final boolean canHandle(AdRequestParams params, AdResponseInfo response) {
        return ((context instanceof Activity) && PlatformSupport.isSupported() && CustomTabsAvailability.isAvailable(context) && !TextUtils.isEmpty(getTabUrl(response)));
    }

    @Override
    public final AsyncResult<AdRenderer> render(AdRequestParams params, AdResponseInfo response) {
        final String tabUrl = getTabUrl(response);
        // A null URL leaves the intent without data instead of failing at parse time.
        final Uri parsedUrl = tabUrl != null ? Uri.parse(tabUrl) : null;
        // Chaining off an already completed future moves the building work onto the executor
        // instead of the calling thread.
        return FutureUtils.transformAsync(
                FutureUtils.immediateFuture(null),
                input -> {
                    try {
                        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                        customTabsIntent.intent.setData(parsedUrl);
                        zzc launcherIntentInfo = new zzc(customTabsIntent.intent, null);
                        var future = new ResultFuture<>();
                        IAdOverlay adOverlay = overlayBuilder.buildOverlay(new ResponseContext(params, response, null), new OverlayCallbacks(new OverlayInfoSupplier(future), null));
                        var adOverlayInfo = new AdOverlayInfoParcel(
                                launcherIntentInfo,
                                null,
                                adOverlay.getOverlayListener(),
                                null,
                                new zzcgz(0, 0, false, false, false),
                                null,
                                null);
                        // The overlay is created before the parcel because the parcel needs the
                        // overlay's listener, so the parcel reaches the overlay's
                        // OverlayInfoSupplier later, through this future.
                        future.set(adOverlayInfo);
                        this.listener.notifyRendered();
                        return FutureUtils.immediateFuture(adOverlay.getAdRenderer());
                    } catch (Throwable th) {
                        AdLogger.logError("Error in CustomTabsAdRenderer", th);
                        // Rethrowing after logging makes the returned future fail with the same
                        // error.
                        throw th;
                    }
                },
                executor);
    }
}
