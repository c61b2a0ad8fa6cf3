// Stand-in for the OpenVPN library's ConfigParser: reads an OpenVPN config text (remote, port,
// proto; inline <...> blocks skipped) and converts it into a VpnProfile.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {
    private final Map<String, List<String[]>> options = new HashMap<>();

    /** Parses the config text. */
    public void parseConfig(Reader reader) throws IOException {
        BufferedReader in = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        String inlineTag = null;
        String line;
        while ((line = in.readLine()) != null) {
            String text = line.trim();
            if (inlineTag != null) {
                if (text.equals("</" + inlineTag + ">")) inlineTag = null;
                continue;
            }
            if (text.isEmpty() || text.startsWith("#") || text.startsWith(";")) continue;
            if (text.startsWith("<") && text.endsWith(">")) {
                // Inline blocks such as certificates and keys are skipped here, while the
                // library's parser keeps their contents in the profile.
                inlineTag = text.substring(1, text.length() - 1);
                continue;
            }
            // Arguments are split on whitespace alone, so quoted arguments containing spaces are
            // cut apart, unlike the library's parser, which honours quotes.
            String[] args = text.split("\\s+");
            List<String[]> values = options.get(args[0]);
            if (values == null) options.put(args[0], values = new ArrayList<>());
            values.add(args);
        }
    }

    /**
     * Only remote, port and proto reach the profile; every other option, such as connection blocks
     * or auth-user-pass, is dropped here.
     */
    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile("converted Profile");
        String defaultPort = lastArg("port", "1194");
        String defaultProto = lastArg("proto", "udp");
        List<Connection> connections = new ArrayList<>();
        List<String[]> remotes = options.get("remote");
        if (remotes != null) {
            for (String[] remote : remotes) {
                if (remote.length < 2) continue;
                Connection connection = new Connection();
                connection.mServerName = remote[1];
                connection.mServerPort = remote.length > 2 ? remote[2] : defaultPort;
                connection.mUseUdp = !(remote.length > 3 ? remote[3] : defaultProto).startsWith("tcp");
                connections.add(connection);
            }
        }
        profile.mConnections = connections.toArray(new Connection[0]);
        return profile;
    }

    private String lastArg(String option, String fallback) {
        List<String[]> values = options.get(option);
        if (values == null) return fallback;
        String[] last = values.get(values.size() - 1);
        return last.length > 1 ? last[1] : fallback;
    }
}
