// Stand-in for the OpenVPN library's OpenVPNService (a device-level tunnel): a bindable service
// whose engine reports CONNECTING then CONNECTED for a started profile, the traffic counters
// while connected, and NOPROCESS when stopped, through VpnStatus on the main thread.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.VpnProfile;

/**
 * Extends plain Service rather than VpnService, so no tunnel interface is created and no traffic
 * is routed.
 */
public class OpenVPNService extends Service {
    static final long CONNECTING_DELAY_MS = 200;
    static final long CONNECTED_DELAY_MS = 1000;
    static final long BYTE_COUNT_INTERVAL_MS = 1000;

    /** Incremented by every start and stop, so callbacks of an earlier run do nothing. */
    private static int run;
    private static boolean active;
    private static long rxAtConnect;
    private static long txAtConnect;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return stopTunnel();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Stops the VPN. */
    public static void stopVpn() {
        stopTunnel();
    }

    public static synchronized void startTunnel(final VpnProfile profile) {
        final int current = ++run;
        active = true;
        final Handler main = handler();
        main.postDelayed(() -> {
            if (current != run) return;
            VpnStatus.updateStateString("CONNECTING", "", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        }, CONNECTING_DELAY_MS);
        main.postDelayed(() -> {
            if (current != run) return;
            // The counts are device-wide TrafficStats totals since the connect, not the tunnel's
            // own traffic as the library reports.
            rxAtConnect = traffic(TrafficStats.getTotalRxBytes());
            txAtConnect = traffic(TrafficStats.getTotalTxBytes());
            VpnStatus.setConnectedVPN(profile.uuid);
            // Only the first connection is used, and an empty connection list throws here; the
            // library can move on to the next remote when one fails.
            VpnStatus.updateStateString("CONNECTED", "SUCCESS," + profile.mConnections[0].mServerName, ConnectionStatus.LEVEL_CONNECTED);
            VpnStatus.updateByteCount(0, 0);
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (current != run) return;
                    VpnStatus.updateByteCount(traffic(TrafficStats.getTotalRxBytes()) - rxAtConnect,
                            traffic(TrafficStats.getTotalTxBytes()) - txAtConnect);
                    main.postDelayed(this, BYTE_COUNT_INTERVAL_MS);
                }
            }, BYTE_COUNT_INTERVAL_MS);
        }, CONNECTED_DELAY_MS);
    }

    static synchronized boolean stopTunnel() {
        run++;
        boolean wasActive = active;
        active = false;
        handler().post(() -> VpnStatus.updateStateString("NOPROCESS", "No process running.", ConnectionStatus.LEVEL_NOTCONNECTED));
        return wasActive;
    }

    private static long traffic(long bytes) {
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }
}
