package com.fensatec.proxy.application.ui.main

import com.fensatec.proxy.application.App
import unnamed.AdConfig
import unnamed.DebugLog
import unnamed.ProfileCallback
import unnamed.UserState

/**
 * Starts the VPN for the chosen mode once a profile config arrives, and resets the home state on a
 * busy error during auto-connect.
 */
class VpnStatusListener(
    private val isAutoConnect: Boolean,
    private val fragment: MainFragment,
    private val vpnMode: UserState.VpnMode
) : ProfileCallback {
    override fun onProfileResult(code: Int?, ovpnConfig: String?, statue: ProfileCallback.Status) {
        // Stored even when null, so an earlier config is overwritten by a failed result.
        MainFragment.setOvpnConfig(ovpnConfig)
        if (ovpnConfig != null) {
            // OPENVPN, OPENVPNTCP and AUTO all use startVpnStatic; only IKEV2 uses
            // startFallbackStatic; other modes start nothing.
            if (vpnMode == UserState.VpnMode.OPENVPN) {
                DebugLog.Logger.log("FILE__OP", ovpnConfig)
                MainFragment.startVpnStatic(fragment, ovpnConfig)
            } else if (vpnMode == UserState.VpnMode.OPENVPNTCP) {
                DebugLog.Logger.log("FILE__OP_TCP", ovpnConfig)
                MainFragment.startVpnStatic(fragment, ovpnConfig)
            } else if (vpnMode == UserState.VpnMode.IKEV2) {
                DebugLog.Logger.log("FILE__OP_IKE", ovpnConfig)
                MainFragment.startFallbackStatic(fragment, ovpnConfig)
            } else if (vpnMode == UserState.VpnMode.AUTO) {
                DebugLog.Logger.log("FILE__AUTO", ovpnConfig)
                MainFragment.startVpnStatic(fragment, ovpnConfig)
            }
        }
        // Only auto-connect attempts roll back the UI here: loading off, button enabled,
        // disconnected, then a disconnect ad if the fragment is attached.
        if (statue == ProfileCallback.Status.BUSYERROR && isAutoConnect) {
            MainFragment.getHomeModelOf(fragment).setLoading(false)
            MainFragment.getHomeModelOf(fragment).setEnabled(true)
            MainFragment.getHomeModelOf(fragment).setConnected(false)
            App.vpnState = UserState.VpnState.DISCONNECTED
            MainFragment.getHomeModelOf(fragment).resetState()
            if (fragment.context != null) {
                MainFragment.getHomeModelOf(fragment)
                    .showAd(
                        false,
                        AdConfig.AdPosition.DISCONNECTAD,
                        fragment,
                        true,
                        1
                    )
            }
        }
    }
}
