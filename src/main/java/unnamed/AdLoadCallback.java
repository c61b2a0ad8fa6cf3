package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.LoadAdError;

/**
 * Both callbacks default to no-ops, so subclasses override only the ones they need.
 */
public abstract class AdLoadCallback<AdT> {
  /** The Ad finished loading. */
  public void onAdLoaded(@RecentlyNonNull AdT ad) {}

  /** The Ad failed to load. */
  public void onAdFailedToLoad(@RecentlyNonNull LoadAdError loadError) {}
}
