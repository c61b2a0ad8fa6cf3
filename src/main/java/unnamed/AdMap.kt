package unnamed

/**
 * The ad cache held in App.adCache: one AdCallback.AdCallbackType per cache slot.
 */
class AdMap<K, V> : HashMap<K, V>()
