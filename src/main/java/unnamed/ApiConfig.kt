package unnamed

/**
 * Where the app's backend is: a setting (System property "api.base.url", default this machine's
 * backend replacement on port 8080). Tests set BASE_URL before launching activities.
 */
object ApiConfig {
    /**
     * GEO_URL is rebuilt from this on each read, so changing it moves the geo-IP service too.
     */
    @JvmField
    var BASE_URL: String = System.getProperty("api.base.url") ?: "http://127.0.0.1:8080/"

    /** The geo-IP service, served beside the backend. */
    @JvmStatic
    val GEO_URL: String
        get() = BASE_URL + "geoip/"
}
