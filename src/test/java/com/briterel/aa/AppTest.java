package com.briterel.aa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.services.ForegroundManager;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.dldyr.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import okhttp3.OkHttpClient;
import unnamed.HttpClient;
import unnamed.PrefsHelper;

/**
 * What the tests share: each test is a fresh install and launch (no stored user, no store or user cached by the
 * launch before: Robolectric keeps statics), with its own backend stand-in on a free loopback port, pointed at by
 * the app's one setting.
 */
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void freshLaunch() {
        PrefsHelper.instances.clear();
        UserManager.instance = null;
        // the device's data folder, where UserManager keeps the signed-in user (the host's part)
        File data = new File(UserManager.userDataDir);
        data.mkdirs();
        new File(data, "user2.dat").delete();
        server = BackendServer.start(0);
        System.setProperty("dldyr.backend", server.url());
    }

    @After
    public void stopBackend() throws Exception {
        endRequests();
        server.stop();
        // the next launch is a new process: its foreground tracking starts from no activity
        ForegroundManager.instance = null;
    }

    /**
     * The next launch is a new process: no request of this one goes on to post its answer (a toast) into it. The
     * requests still running are cancelled until the request threads are idle, and the next launch builds its own
     * HttpClient.
     */
    private static void endRequests() throws Exception {
        Field instance = HttpClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        HttpClient http = (HttpClient) instance.get(null);
        if (http == null) {
            return;
        }
        Field client = HttpClient.class.getDeclaredField("client");
        Field executor = HttpClient.class.getDeclaredField("executor");
        client.setAccessible(true);
        executor.setAccessible(true);
        OkHttpClient calls = (OkHttpClient) client.get(http);
        ThreadPoolExecutor threads = (ThreadPoolExecutor) executor.get(http);
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            calls.dispatcher().cancelAll();
            Thread.sleep(10);
        } while (threads.getActiveCount() > 0 && System.nanoTime() < end);
        instance.set(null, null);
    }

    /** The test plays WeChat, the host: its package, signed as the WeChat SDK checks, its launcher screen and its provider. */
    protected static WeChatProvider playWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(weChat);
        packages.addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        return Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** WeChat's side of the SDK's content provider: records what it is asked. */
    public static class WeChatProvider extends ContentProvider {
        final List<String> asked = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            asked.add(uri.getLastPathSegment());
            if (selectionArgs != null) {
                asked.addAll(Arrays.asList(selectionArgs));
            }
            MatrixCursor answer = new MatrixCursor(new String[] {"token"});
            answer.addRow(new Object[] {"wx-token"});
            return answer;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Fills in the login screen, as a user does, with the captcha the backend issued, and taps login. */
    protected LoginActivity logIn(String account, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> server.captchaAnswer() != null);
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.verify)).setText(server.captchaAnswer());
        if (agree) {
            login.findViewById(R.id.check_box).performClick();
        }
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Signs in through the login screen, as a user does, and waits until the user is stored. */
    protected void signIn(String account, String password) {
        LoginActivity login = logIn(account, password, true);
        waitFor(() -> UserManager.getInstance().hasUser(login));
    }

    /** The main screen's bottom tab with this title (item_home_bottom's title), as the user taps it. */
    protected static View tab(MainActivity main, String title) {
        return tappable(bottomLabel(main.getWindow().getDecorView(), title));
    }

    /** The view that takes the tap on this one: itself, or the nearest parent with a click listener. */
    protected static View tappable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown text view with this text, searched under the view; null if none. */
    protected static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View bottomLabel(View view, String text) {
        if (view instanceof TextView && view.getId() == R.id.title && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = bottomLabel(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, as the app's background answers arrive; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
