/*
 * Static helpers that read the device id and network type and encode a key for sending.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;

/**
 * 人脸核身SDK的设备与密钥工具
 */
public class FaceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; callers then get an empty string.
        return id == null ? "" : id;
    }

    /**
     * 网络状态: wifi / mobile / none
     */
    public static String getDeviceState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only TYPE_WIFI reports wifi; any other connected type, such as ethernet, reports mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 把随机密钥编码后交给服务端(服务端公钥不在本工程中，这里只做 Base64)
     */
    public static String encryptAesKey(byte[] key) throws Exception {
        // NO_WRAP gives a single line with no trailing newline; the key bytes are not otherwise
        // changed.
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
