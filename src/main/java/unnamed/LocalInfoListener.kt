package unnamed

import com.fensatec.proxy.application.bean.LocalInfo

/** Answer of a geo-IP lookup (ConfigLoader.fetchLocalInfo). */
interface LocalInfoListener {
    fun onLocalInfoLoaded(info: LocalInfo)
    /**
     * Carries no cause, only that the lookup gave no info.
     */
    fun onLocalInfoFailed()
}
