package unnamed

/**
 * The ad cache held in App.adCache: one AdCache.CachedAd per cache slot.
 */
class AdMap<K, V> : HashMap<K, V>()
