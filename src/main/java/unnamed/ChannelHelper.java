package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fensatec.proxy.application.App;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Who is calling the backend: the distribution channel, the device's ids, the common request
 * headers and the key the token request is encrypted with.
 */
public class ChannelHelper {

    /** The channel named by the manifest's "CHANNEL" meta-data, "google" when it names none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A CHANNEL value that is missing or not a string counts as none.
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package falls through to the default channel.
            e.printStackTrace();
        }
        return "google";
    }

    public static String getEncryptionKey() {
        return RequestConfig.cryptoKey;
    }

    /**
     * The advertising id comes from Google Play services, which this build doesn't have; like the
     * services' client it then throws, and the caller records "N/A".
     */
    public static String getGoogleAdId(Context context) throws IOException {
        throw new IOException("Google Play services are not available");
    }

    /** Headers of every backend request. */
    public static HashMap<String, String> getHead() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appId", "10048");
        headers.put("deviceId", getUniqueId(App.appContext));
        // Same default as getChannel when no channel has been set.
        headers.put("channel", App.appChannel == null ? "google" : App.appChannel);
        headers.put("lang", Locale.getDefault().getLanguage());
        // An empty token is sent when tokenInfo or its token is null.
        headers.put("token", UserState.tokenInfo == null || UserState.tokenInfo.getToken() == null
                ? "" : UserState.tokenInfo.getToken());
        return headers;
    }

    /** The device's id: made once on first use and kept in the settings store. */
    public static synchronized String getUniqueId(Context context) {
        MMKV mmkv = MMKV.mmkvWithID("vpn_unique_ids");
        String id = mmkv.decodeString("unique_id", null);
        if (id == null) {
            // 32 hex digits: the random UUID without its dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            mmkv.encode("unique_id", id);
        }
        return id;
    }
}
