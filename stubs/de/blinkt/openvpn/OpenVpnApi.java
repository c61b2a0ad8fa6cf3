// Stand-in for the OpenVPN library's OpenVpnApi: starts a profile built from an inline config on
// the engine stand-in (core.OpenVPNService), which reports its states through VpnStatus.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;
import java.io.StringReader;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

public class OpenVpnApi {
    /** Parses the config, checks the profile and starts it. */
    public static void startVpn(Context context, String config) throws RemoteException {
        ConfigParser parser = new ConfigParser();
        try {
            parser.parseConfig(new StringReader(config));
        } catch (IOException e) {
            throw new RemoteException("Error reading config: " + e.getMessage());
        }
        VpnProfile profile = parser.convertProfile();
        int check = profile.checkProfile(context);
        if (check != context.getResources().getIdentifier("no_error_found", "string", context.getPackageName())) {
            throw new RemoteException("Profile check failed: " + (check != 0 ? context.getString(check) : "no server"));
        }
        ProfileManager.setConnectedVpnProfile(context, profile);
        OpenVPNService.startTunnel(profile);
    }
}
