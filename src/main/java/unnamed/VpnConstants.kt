package unnamed

/**
 * Connection credentials and the running connect time shared by the home screen and its view
 * model.
 */
object VpnConstants {
    /**
     * Plain static fields, read and written from Java directly; nothing here synchronizes access
     * to them.
     */
    @JvmField
    var vpnUser = ""

    @JvmField
    var vpnPassword = ""

    /** Seconds since the connection was made. */
    @JvmField
    var connectSeconds = 0L

    /** connectSeconds as "HH:mm:ss". */
    @JvmField
    var connectTime = "00:00:00"

    /** The last connect time kept when the connection ends. */
    @JvmField
    var connectTimeCache = "00:00:00"
}
