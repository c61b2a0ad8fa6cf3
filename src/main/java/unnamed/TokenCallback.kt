package unnamed

/** Answer of the access-token request (ConfigLoader.fetchAccessToken). */
interface TokenCallback {
    fun onSuccess()
    /**
     * SplashViewModel treats onFailure as the end of start-up with ERROR.
     */
    fun onFailure()
}
