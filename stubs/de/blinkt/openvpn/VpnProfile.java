// Stand-in for the OpenVPN library's (ics-openvpn, de.blinkt.openvpn) VpnProfile: one parsed
// profile with its connection list; only the members this app uses.
package de.blinkt.openvpn;

import android.content.Context;

import java.io.Serializable;
import java.util.UUID;

import de.blinkt.openvpn.core.Connection;

public class VpnProfile implements Serializable {
    /** Profile name. */
    public String mName;
    /** User name and password. */
    public String mUsername;
    public String mPassword;
    /** The connections (remote entries) of the config. */
    public Connection[] mConnections = new Connection[0];
    /** Allow LAN traffic beside the tunnel. */
    public boolean mAllowLocalLAN;
    /** Set by the app before use. */
    public boolean appFlag;
    public final String uuid = UUID.randomUUID().toString();

    public VpnProfile(String name) {
        this.mName = name;
    }

    /** Checks the profile: the no_error_found string id when it can connect, another id otherwise. */
    public int checkProfile(Context context) {
        // Only a server name is checked here; the library also checks keys, certificates and other
        // settings.
        boolean hasServer = false;
        for (Connection connection : mConnections) {
            if (connection != null && connection.mServerName != null && !connection.mServerName.isEmpty()) hasServer = true;
        }
        String name = hasServer ? "no_error_found" : "no_remote_defined";
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
