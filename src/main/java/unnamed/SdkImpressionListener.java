/*
 * On an SDK impression, sends an "onSdkImpression" event with an empty ArrayMap of parameters to
 * one of the session's views. It does so only when the session has a loaded ad, the config is
 * enabled and a view exists.
 */
package unnamed;

import androidx.collection.ArrayMap;

public final class SdkImpressionListener implements ImpressionListener {
    public final AdSession adSession;
    public final AdConfig config;

    public SdkImpressionListener(AdSession adSession, AdConfig config) {
        this.adSession = adSession;
        this.config = config;
    }

    @Override
    public final void onImpression() {
        AdEventView view;
        LoadedAd loadedAd = this.adSession.getLoadedAd();
        if (loadedAd != null) {
            AdEventView primaryView = this.adSession.getPrimaryView();
            AdEventView secondaryView = this.adSession.getSecondaryView();
            // The primary view wins, and the secondary view is used only when the primary is null.
            if (primaryView != null) {
                view = primaryView;
            } else {
                view = secondaryView != null ? secondaryView : primaryView;
            }
            if (this.config.isEnabled() && view != null) {
                view.sendEvent("onSdkImpression", new ArrayMap());
            }
        }
    }
}
