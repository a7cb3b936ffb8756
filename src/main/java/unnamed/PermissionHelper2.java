package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime-permission helper. Each instance owns one request code and a set of permissions with the
 * purpose text shown for each. requestPermissions() reports onPermissionGranted at once when all are
 * held; otherwise it first explains the purposes of the missing ones, then asks the system. The
 * system's answer comes back through handleResult (forwarded by the host's
 * onRequestPermissionsResult). The callback's boolean methods return true when they handled the
 * outcome themselves; on false the helper applies its default (a toast, or for a permanently refused
 * permission a dialog that leads to the app's settings).
 */
public class PermissionHelper2 {

    /** Request codes stay within the 16 bits FragmentActivity allows. */
    private static final AtomicInteger NEXT_REQUEST_CODE = new AtomicInteger(0x4d00);

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        /** Denied this time, may be asked again. */
        boolean onPermissionDenied(int requestCode);

        /** Denied with "don't ask again": only the app settings can grant it now. */
        boolean onPermissionRefused(int requestCode);

        /** The user cancelled the purpose explanation before the system was asked. */
        boolean onPermissionCancelled(int requestCode);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** Lets a host that is not the Activity itself (a Cordova plugin) check and request. */
    public interface PermissionBridge {
        boolean hasPermission(String permission);

        void requestPermissions(String[] permissions, int requestCode);
    }

    private final Activity activity;
    private final String[] permissions;
    private final String[] purposes;
    private final PermissionCallback callback;
    private final int requestCode;
    private PermissionBridge bridge;

    public PermissionHelper2(Activity activity, String[] permissions, String[] purposes,
            PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.purposes = purposes;
        this.callback = callback;
        this.requestCode = NEXT_REQUEST_CODE.getAndIncrement() & 0xffff;
    }

    public void setBridge(PermissionBridge bridge) {
        this.bridge = bridge;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** True when the code is this helper's and all its permissions are held. */
    public boolean isGranted(int requestCode) {
        return requestCode == this.requestCode && missingPermissions().isEmpty();
    }

    public void requestPermissions() {
        final List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            callback.onPermissionGranted(requestCode);
            return;
        }
        Set<String> texts = new LinkedHashSet<>();
        for (int i = 0; i < permissions.length; i++) {
            if (missing.contains(permissions[i]) && purposes != null && i < purposes.length
                    && !TextUtils.isEmpty(purposes[i])) {
                texts.add(purposes[i]);
            }
        }
        if (texts.isEmpty() || activity.isFinishing()) {
            askSystem(missing);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(TextUtils.join("\n", texts))
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> askSystem(missing))
                .setNegativeButton("取消", (dialog, which) -> {
                    if (!callback.onPermissionCancelled(requestCode)) {
                        Toast.makeText(activity, "已取消授权", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        boolean refused = false;
        boolean denied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    refused = true;
                }
            }
        }
        if (!denied && missingPermissions().isEmpty()) {
            callback.onPermissionGranted(requestCode);
        } else if (refused) {
            if (!callback.onPermissionRefused(requestCode)) {
                showSettingsDialog();
            }
        } else if (!callback.onPermissionDenied(requestCode)) {
            Toast.makeText(activity, "未获得所需权限，无法使用该功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void askSystem(List<String> missing) {
        String[] request = missing.toArray(new String[0]);
        if (bridge != null) {
            bridge.requestPermissions(request, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, request, requestCode);
        }
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean held = bridge != null ? bridge.hasPermission(permission)
                    : ContextCompat.checkSelfPermission(activity, permission)
                            == PackageManager.PERMISSION_GRANTED;
            if (!held) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void showSettingsDialog() {
        if (activity.isFinishing()) {
            Toast.makeText(activity, "请在系统设置中开启所需权限", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("所需权限已被禁止，请在系统设置中开启")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
