package unnamed

/**
 * Receives the state of the ad config through AdsStatusNotifier: SUCCESS when a config was read,
 * FINISH when the repository has been filled from it.
 */
interface AdLoadState {
    enum class LoadStatus {
        SUCCESS,
        FAILED,
        FINISH
    }

    /**
     * Called with SUCCESS or FAILED for the read, then FINISH once the repository is filled.
     */
    fun onStateChanged(state: LoadStatus)
}
