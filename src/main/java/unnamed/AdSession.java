package unnamed;

/**
 * An ad session: the loaded ad and the views that show it.
 */
public interface AdSession {
    /**
     * The ad this session shows through its primary and secondary views.
     */
    LoadedAd getLoadedAd();

    AdEventView getPrimaryView();

    AdEventView getSecondaryView();
}
