package unnamed;

/**
 * Default bodies of PermissionHelper2.PermissionCallback (one static per callback method, taking the
 * callback): the boolean outcomes default to false, which lets PermissionHelper2 apply its own
 * handling; the raw system result needs nothing by default.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean onPermissionDenied(PermissionHelper2.PermissionCallback callback, int requestCode) {
        return false;
    }

    public static boolean onPermissionRefused(PermissionHelper2.PermissionCallback callback, int requestCode) {
        return false;
    }

    public static boolean onPermissionCancelled(PermissionHelper2.PermissionCallback callback, int requestCode) {
        return false;
    }

    public static void onRequestPermissionsResult(PermissionHelper2.PermissionCallback callback, int requestCode,
            String[] permissions, int[] grantResults) {
    }
}
