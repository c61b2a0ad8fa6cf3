package com.fensatec.proxy.application.ui.main

import unnamed.ConnectCallback
import unnamed.DebugLog

/**
 * Only logs the successful connection; takes no other action.
 */
class ConnectedCallback : ConnectCallback {
    override fun onConnected() {
        DebugLog.Logger.log("CONNECT_STATUS", "连接成功")
    }
}
