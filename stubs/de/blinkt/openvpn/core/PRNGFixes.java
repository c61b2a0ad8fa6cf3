// Stand-in for the OpenVPN library's PRNGFixes: the fixes only concern Android 4.3 and older
// (API 18), below what this app runs on, so there is nothing to install.
package de.blinkt.openvpn.core;

public final class PRNGFixes {
    public static void apply() {
    }
}
