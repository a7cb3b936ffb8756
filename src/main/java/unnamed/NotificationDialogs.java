/*
 * Builds a two-button alert through AlertDialogFactory's builder. On confirm, it sends the user to
 * the system page for this app's notification settings, and the intent it chooses depends on the
 * Android version.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.briterel.dldyr.R;

/**
 * 通知权限未开启时的提醒：确认后打开本应用的通知设置页。调用方负责限制弹出频率。
 */
public final class NotificationDialogs {

    private NotificationDialogs() {
    }

    public static void show(final Activity activity) {
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(activity);
        builder.setTitle(activity.getString(R.string.notification_dialog_title));
        builder.setMessage(R.string.notification_dialog_message);
        // Cancel only closes the dialog; no other action follows.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.notification_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The intent is built at click time from the activity's package name.
                activity.startActivity(settingsIntent(activity));
            }
        });
        builder.create().show();
    }

    private static Intent settingsIntent(Activity activity) {
        Intent intent;
        // Android 8.0 and later have a notification page keyed by the package extra. Older
        // versions fall back to the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        return intent;
    }
}
