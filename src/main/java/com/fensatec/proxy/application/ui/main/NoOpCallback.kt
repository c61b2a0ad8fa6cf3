/*
 * Connect callback whose onConnected does nothing when called.
 */
package com.fensatec.proxy.application.ui.main

import unnamed.ConnectCallback

class NoOpCallback : ConnectCallback {
    override fun onConnected() {
        // No operation
    }
}
