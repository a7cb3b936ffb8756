/*
 * Exercises the app-wide services under Robolectric: ForegroundManager's listener callbacks and
 * cross-process broadcasts, UserManager reloading a user written by another process, the
 * connectivity receiver's rebroadcasts, the focus-loss risk warning, permission handling, and
 * whether small screens stay open. Other processes are played by sending the app's own broadcasts
 * with a different sender extra. What the app itself sent is read back from Robolectric's
 * broadcast list through the broadcasts helper. Sign-ins go through the real login screen against
 * AppTest's per-test backend.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.briterel.aa.services.ForegroundManager;
import com.briterel.aa.ui.activities.CheckUpgradeActivity;
import com.briterel.aa.ui.activities.DemoActivity;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.GuideActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.SplashActivity;
import com.briterel.dldyr.R;
import com.google.android.material.internal.FlowLayout;
import com.misarel.antihijack.api.SDKResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.PermissionUtils2;
import unnamed.PrefsHelper;

/** Foreground tracking, user sync, network, anti-hijack, permissions, small screens. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTest {

    /**
     * JUnit creates a new test instance for each method, so this field holds the application
     * Robolectric sets up for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void foregroundAndBackgroundReachListenersHereAndInTheOtherProcesses() {
        List<String> heard = new ArrayList<>();
        // The listener is added before any activity starts, so it hears the first move to the
        // foreground.
        ForegroundManager.getInstance().addListener(app, new ForegroundManager.ForegroundStateListener() {
            @Override
            public void onBackground() {
                heard.add("background");
            }

            @Override
            public void onForeground() {
                heard.add("foreground");
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing the only activity and then idling a second of fake time lets any delayed
        // background report run.
        main.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("foreground", "background"), heard);
        // what this process told the others
        assertEquals(List.of(true, false), broadcasts("com.briterel.dldyr.foreground.manager.PERFORM_ACTION").stream()
                .map(intent -> intent.getBooleanExtra("isForeground", false)).collect(Collectors.toList()));

        // another process of the app comes to the front
        app.sendBroadcast(new Intent("com.briterel.dldyr.foreground.manager.PERFORM_ACTION")
                .putExtra("from", "com.briterel.dldyr:filedownloader").putExtra("isForeground", true));
        // The looper delivers the other process's broadcast, and the listener hears foreground
        // again as its third entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("foreground", heard.get(2));
    }

    @Test
    public void aUserChangedByAnotherProcessIsReadAgainAndOwnChangesAreNot() throws Exception {
        // This first account is signed in only to capture its User2 object, which is written to
        // the user file later.
        signIn("lina", "Lina2024");
        User2 lina = UserManager.getInstance().getUser();
        PrefsHelper.getInstance().putString(PrefsHelper.KEY_SESSION, "s-lina");
        UserManager.getInstance().clearUser();
        // Clearing the user sets the session key to an empty string rather than removing it, so
        // the null default is not returned.
        assertEquals("", PrefsHelper.getInstance().getString(PrefsHelper.KEY_SESSION, null));
        signIn("zhangwei", "Abc12345");
        assertEquals("张伟", UserManager.getInstance().getUser().getRealName());
        // The process's own user-changed broadcast must not mark the cached user for reload.
        UserManager.getInstance().sendUserChangedBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().needsReload);

        // another process signs lina in: it writes the user file and tells the others
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(UserManager.userDataDir, "user2.dat")))) {
            out.writeObject(lina);
        }
        // A pid other than this process's own marks the broadcast as coming from another process,
        // so UserManager reads the rewritten file and its cached user changes.
        app.sendBroadcast(new Intent("com.briterel.dldyr.ACTION_USER_CHANGED").setPackage(app.getPackageName())
                .putExtra("fromProcess", android.os.Process.myPid() + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李娜", UserManager.getInstance().getUser().getRealName());
    }

    @Test
    public void networkChangesArePassedOn() {
        // Wi-Fi is connected and mobile is down; the connectivity broadcast makes the app's
        // receiver send its own com.network. broadcasts.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // connected: "com.network.enable", then "com.network.wifi.enable" (the receiver sends one Intent, re-labelled)
        List<Intent> sent = broadcasts("com.network.");
        assertEquals(2, sent.size());
        assertEquals("com.network.wifi.enable", sent.get(1).getAction());

        // Wi-Fi drops as well. The list still holds the earlier two, so the disconnect notice is
        // the third.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        sent = broadcasts("com.network.");
        assertEquals(3, sent.size());
        assertEquals("com.network.disable", sent.get(2).getAction());
    }

    @Test
    public void anotherAppCoveringTheScreenRaisesTheWarningButTheAppsOwnScreenDoesNot() {
        // The splash dialog is confirmed and the splash is destroyed, so only the main screen is
        // left to take focus.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        splash.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Focus changes are delivered through the window callback, the way the window manager
        // reports them.
        main.getWindow().getCallback().onWindowFocusChanged(true);

        // another screen of the app takes the focus
        main.getWindow().getCallback().onWindowFocusChanged(false);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.getWindow().getCallback().onWindowFocusChanged(true);
        // After three seconds of fake time no warning toast has appeared, because the focus went
        // to a screen of the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowToast.getTextOfLatestToast());
        guide.getWindow().getCallback().onWindowFocusChanged(false);
        main.getWindow().getCallback().onWindowFocusChanged(true);

        // another app's window covers it
        main.getWindow().getCallback().onWindowFocusChanged(false);
        // When focus is lost and no app screen takes it, the same three seconds bring the
        // anti-hijack risk toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SDKResource.risk_warning_msg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedPermissionEndsTheDownloadAndTheSettingsPageGrantsASpecialOne() {
        DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class,
                new Intent().putExtra("url", "https://api.example/files/ad_720x1280.png")).setup().get();
        // The positive button of the first dialog starts the runtime permission request.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(download).getLastRequestedPermission().requestedPermissions;
        // Robolectric does not answer permission requests, so the result is passed in by hand with
        // both permissions denied.
        download.onRequestPermissionsResult(shadowOf(download).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(download.isFinishing());
        // A refusal finishes the download screen with result code 5.
        assertEquals(5, shadowOf(download).getResultCode());

        // a special permission is granted on its own settings page
        Activity host = Robolectric.buildActivity(GuideActivity.class).setup().get();
        List<String> granted = new ArrayList<>();
        // Asks for SYSTEM_ALERT_WINDOW with request code 7; every callback returns false, so no
        // tip or rationale is shown.
        new PermissionUtils2().request(host, 7, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                granted.add(permissions[0]);
            }

            @Override
            public boolean showTip(String[] permissions, int[] grantResults, PermissionUtils2.ActionCallback callback) {
                return false;
            }

            @Override
            public boolean isNoTipAgain(String[] permissions, int[] grantResults) {
                return false;
            }

            @Override
            public boolean showRationale(String[] permissions, int[] grantResults, PermissionUtils2.ActionCallback callback) {
                return false;
            }
        }, Manifest.permission.SYSTEM_ALERT_WINDOW);
        // A special permission is not asked through the runtime dialog. The request opens the
        // overlay settings page for a result, and onGranted is not called while that page has not
        // answered.
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertTrue(granted.isEmpty());
    }

    @Test
    public void theGuideDemoAndUpgradeScreensOpenAsTheCodeLetsThem() {
        // The guide stays open, the demo fills its flow layout with 40 tags, and the upgrade check
        // finishes right after setup.
        assertFalse(Robolectric.buildActivity(GuideActivity.class).setup().get().isFinishing());
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        FlowLayout tags = demo.findViewById(R.id.flow);
        assertEquals(40, tags.getChildCount());
        assertTrue(Robolectric.buildActivity(CheckUpgradeActivity.class).setup().get().isFinishing());
    }

    /** The broadcasts the app sent whose action starts so. */
    private List<Intent> broadcasts(String action) {
        // Goes through the broadcasts the application has sent, in order, and keeps those whose
        // action starts with the given prefix.
        return shadowOf(app).getBroadcastIntents().stream().filter(intent -> intent.getAction().startsWith(action))
                .collect(Collectors.toList());
    }

    /**
     * Builds a NetworkInfo whose detailed state and coarse state agree, both connected or both
     * disconnected, with subtype 0 and marked available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
