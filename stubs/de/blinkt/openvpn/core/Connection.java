// Stand-in for the OpenVPN library's Connection: one remote entry of a profile.
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
    /** The server (host name or address). */
    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
}
