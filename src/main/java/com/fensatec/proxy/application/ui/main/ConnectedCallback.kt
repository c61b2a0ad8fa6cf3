/*
 * Logs a connection-success message when a connect callback fires.
 */
package com.fensatec.proxy.application.ui.main

import unnamed.ConnectCallback
import unnamed.LogUtil

class ConnectedCallback : ConnectCallback {
    override fun onConnected() {
        LogUtil.d("CONNECT_STATUS", "连接成功")
    }
}
