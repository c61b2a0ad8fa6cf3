// Stand-in for the OpenVPN library's VpnStatus: the state and byte-count listeners the engine
// stand-in (OpenVPNService) reports to.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static long lastIn;
    private static long lastOut;

    /** Adds a state listener. */
    public static void addStateListener(StateListener listener) {
        // A new listener hears nothing until the next change here, while the library passes the
        // last state to it on registration.
        stateListeners.addIfAbsent(listener);
    }

    /** Removes a state listener. */
    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        // Likewise the current byte counts are not sent on registration here, unlike the library.
        byteCountListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    static void updateStateString(String state, String message, ConnectionStatus level) {
        for (StateListener listener : stateListeners) listener.updateState(state, message, 0, level, null);
    }

    static void setConnectedVPN(String uuid) {
        for (StateListener listener : stateListeners) listener.setConnectedVPN(uuid);
    }

    static void updateByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : byteCountListeners) listener.updateByteCount(in, out, diffIn, diffOut);
    }
}
