/*
 * Handles the result of a profile request for one fragment, VPN mode and auto-connect flag, all
 * fixed at construction. It stores the returned config on MainFragment, then starts the tunnel
 * through MainFragment's static start helpers according to the mode. If the request failed with a
 * busy error during an auto-connect, it puts the fragment's home model back into a disconnected,
 * clickable state and asks it to show reports. The helpers reach the fragment's model through
 * MainFragment.getHomeModelOf.
 */
package com.fensatec.proxy.application.ui.main

import com.fensatec.proxy.application.App
import unnamed.AdConfig
import unnamed.LogUtil
import unnamed.ProfileCallback
import unnamed.UserState

class StartVpnProfileCallback(
    private val isAutoConnect: Boolean,
    private val fragment: MainFragment,
    private val vpnMode: UserState.VpnMode
) : ProfileCallback {
    override fun onProfileResult(code: Int?, ovpnConfig: String?, status: ProfileCallback.Status) {
        // The config is stored even when null, so a failed request also clears a config kept from
        // an earlier result.
        MainFragment.ovpnConfig = ovpnConfig
        if (ovpnConfig != null) {
            // OPENVPN, OPENVPNTCP and AUTO all use startVpnStatic; only IKEV2 uses
            // startIkev2Static; other modes start nothing.
            if (vpnMode == UserState.VpnMode.OPENVPN) {
                LogUtil.d("FILE__OP", ovpnConfig)
                MainFragment.startVpnStatic(fragment, ovpnConfig)
            } else if (vpnMode == UserState.VpnMode.OPENVPNTCP) {
                LogUtil.d("FILE__OP_TCP", ovpnConfig)
                MainFragment.startVpnStatic(fragment, ovpnConfig)
            } else if (vpnMode == UserState.VpnMode.IKEV2) {
                LogUtil.d("FILE__OP_IKE", ovpnConfig)
                MainFragment.startIkev2Static(fragment, ovpnConfig)
            } else if (vpnMode == UserState.VpnMode.AUTO) {
                LogUtil.d("FILE__AUTO", ovpnConfig)
                MainFragment.startVpnStatic(fragment, ovpnConfig)
            }
        }
        // This reset is independent of the start above, so a BUSYERROR that still carries a config
        // both starts the tunnel and resets the UI; manual connects skip the reset.
        if (status == ProfileCallback.Status.BUSYERROR && isAutoConnect) {
            MainFragment.getHomeModelOf(fragment).setLoadingShow(false)
            MainFragment.getHomeModelOf(fragment).setConnectClickable(true)
            MainFragment.getHomeModelOf(fragment).setConnecting(false)
            App.vpnState = UserState.VpnState.DISCONNECTED
            MainFragment.getHomeModelOf(fragment).refreshConnectState()
            // Reports are only requested while the fragment is attached, since they take the
            // fragment as their host.
            if (fragment.context != null) {
                MainFragment.getHomeModelOf(fragment)
                    .connectAndShowReports(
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
