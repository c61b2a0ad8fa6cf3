// Stand-in for the OpenVPN library's ProfileManager: keeps the profiles by name, saves them as
// files in the app's files dir (the list in a preference) and remembers the connected profile.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final String PREFS = "VPNList";
    private static final String LIST_KEY = "vpnlist";
    private static final String LAST_CONNECTED = "lastConnectedProfile";
    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    private ProfileManager(Context context) {
        for (String name : prefs(context).getStringSet(LIST_KEY, new HashSet<>())) {
            try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName(name)))) {
                profiles.put(name, (VpnProfile) in.readObject());
            } catch (Exception ignored) {
                // a profile file that can't be read is left out
            }
        }
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager(context);
        return instance;
    }

    /** Clears the profiles. */
    public void clearProfiles() {
        profiles.clear();
    }

    /** Adds a profile. */
    public void addProfile(VpnProfile profile) {
        // Profiles are keyed by name here, so one with an existing name replaces it; the library
        // keys them by UUID.
        profiles.put(profile.mName, profile);
    }

    /** Saves the profile list. */
    public void saveProfileList(Context context) {
        Set<String> names = new HashSet<>(profiles.keySet());
        prefs(context).edit().putStringSet(LIST_KEY, names).apply();
    }

    /** Saves one profile. */
    public void saveProfile(Context context, VpnProfile profile) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName(profile.mName), Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (Exception e) {
            throw new RuntimeException("Saving profile " + profile.mName + " failed", e);
        }
    }

    /** Removes a profile. */
    public void removeProfile(Context context, VpnProfile profile) {
        profiles.remove(profile.mName);
        new File(context.getFilesDir(), fileName(profile.mName)).delete();
        saveProfileList(context);
    }

    public VpnProfile getProfileByName(String name) {
        return profiles.get(name);
    }

    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(LAST_CONNECTED, profile.uuid).apply();
    }

    /** Marks the connected profile disconnected (the name keeps the library's own spelling). */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(LAST_CONNECTED).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Files are named after the profile name here; the library names them by the profile's UUID.
     */
    private static String fileName(String name) {
        return name + ".vp";
    }
}
