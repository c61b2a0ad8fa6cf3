package unnamed;

import androidx.collection.ArrayMap;

public final class SdkImpressionListener implements ImpressionListener {
    public final AdSession adSession;
    public final AdConfig config;

    public SdkImpressionListener(AdSession adSession, AdConfig config) {
        this.adSession = adSession;
        this.config = config;
    }

    /**
     * Sends onSdkImpression through the primary view, or the secondary view if there is no
     * primary. Nothing is sent without a loaded ad or while the config is disabled.
     */
    @Override
    public final void onImpression() {
        AdView2 vungleApiClient;
        LoadedAd loadedAd = this.adSession.getLoadedAd();
        if (loadedAd != null) {
            AdView2 vungleApiClient2 = this.adSession.getPrimaryView();
            AdView2 vungleApiClient3 = this.adSession.getSecondaryView();
            if (vungleApiClient2 != null) {
                vungleApiClient = vungleApiClient2;
            } else {
                vungleApiClient = vungleApiClient3 != null ? vungleApiClient3 : vungleApiClient2;
            }
            if (this.config.isEnabled() && vungleApiClient != null) {
                vungleApiClient.sendEvent("onSdkImpression", new ArrayMap());
            }
        }
    }
}
