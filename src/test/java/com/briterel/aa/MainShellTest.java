package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OpenProxyActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.home.NewHomeFragment;
import com.briterel.aa.ui.fragments.order.OrderFragment;
import com.briterel.aa.ui.fragments.product.ProductFragment;
import com.briterel.dldyr.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

/** The main shell after the splash: the bottom tabs and their login gate (J05), silent sign-in (J04), routes (J06, J07). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends AppTest {

    @Test
    public void tabsSwitchAndTheLaterOnesAskForLoginFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NewHomeFragment.class, shownTab(main.getSupportFragmentManager()));

        tab(main, "产品库").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ProductFragment.class, shownTab(main.getSupportFragmentManager()));

        tab(main, "订单").performClick();
        assertEquals(LoginProxyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ProductFragment.class, shownTab(main.getSupportFragmentManager()));
    }

    @Test
    public void aSignedInUserIsRefreshedSilentlyAndReachesTheOrders() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, "").isEmpty());
        assertEquals("400-820-6688", PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, ""));
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.SPLASH_IMAGE_KEY, "").isEmpty());

        tab(main, "订单").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(OrderFragment.class, shownTab(main.getSupportFragmentManager()));
    }

    @Test
    public void aRouteOpensItsTabOrItsPage() {
        signIn("zhangwei", "Abc12345");
        ActionProxyActivity proxy = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "dldyr://order")).setup().get();
        Intent toMain = shadowOf(proxy).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        // MainActivity is singleTask: the intent it sends itself comes back through onNewIntent (the host's part)
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(OrderFragment.class, shownTab(main.getSupportFragmentManager()));

        ActionProxyActivity web = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "https://portal.example/apps/activity/spring")).setup().get();
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/apps/activity/spring", page.getStringExtra("url"));
    }

    @Test
    public void aMiniProgramNeedsWeChatAndItsParameters() {
        Robolectric.buildActivity(OpenProxyActivity.class, new Intent().putExtra("#", "xcx").putExtra("userName", "gh_1")).setup();
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(OpenProxyActivity.class, new Intent().putExtra("#", "xcx")
                .putExtra("userName", "gh_1").putExtra("path", "pages/index").putExtra("type", 0)).setup();
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMiniProgramOpensInWeChat() throws Exception {
        // the test plays WeChat, the host: its package, signed as the WeChat SDK checks, and its provider
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WeChatProvider host = Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");

        Robolectric.buildActivity(OpenProxyActivity.class, new Intent().putExtra("#", "xcx")
                .putExtra("userName", "gh_1").putExtra("path", "pages/index").putExtra("type", 0)).setup();
        assertEquals("拉起微信小程序成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.asked.toString(), host.asked.contains("gh_1") && host.asked.contains("pages/index"));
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

    /** The tab fragment that is resumed and shown, looked up through the tab host's fragments. */
    private static Class<?> shownTab(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isResumed() && fragment.isVisible()) {
                if (fragment instanceof NewHomeFragment || fragment instanceof ProductFragment || fragment instanceof OrderFragment) {
                    return fragment.getClass();
                }
                Class<?> child = shownTab(fragment.getChildFragmentManager());
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
