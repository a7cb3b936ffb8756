/*
 * Checks the main screen's tab host and the proxy activities that route into it. Tab state is read
 * through shownTab, which walks the fragment tree for the resumed, visible tab fragment, and
 * navigation is read through the shadows' started-intent queues. Tests that need a user call
 * signIn first. The route test builds MainActivity from the proxy's intent, then hands back the
 * intent MainActivity sends itself as a new intent. The mini-program tests compare the latest
 * toast for missing parameters, a missing host app and a successful launch.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

/** The main shell after the splash: the bottom tabs and their login gate, silent sign-in, routes. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends AppTest {

    /**
     * Without a signed-in user, home and products open directly, while orders starts the login
     * proxy and leaves the products tab shown.
     */
    @Test
    public void tabsSwitchAndTheLaterOnesAskForLoginFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NewHomeFragment.class, shownTab(main.getSupportFragmentManager()));

        tab(main, "产品库").performClick();
        // Runs posted main-thread work so the tab switch has taken effect before the shown tab is
        // read.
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
        // The silent refresh stores the service phone and the splash image in preferences. Each
        // arrives asynchronously, so each is awaited until it is non-empty.
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, "").isEmpty());
        assertEquals("400-820-6688", PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, ""));
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.SPLASH_IMAGE_KEY, "").isEmpty());

        tab(main, "订单").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(OrderFragment.class, shownTab(main.getSupportFragmentManager()));
    }

    /**
     * A custom-scheme order route goes through MainActivity to the orders tab. An https route goes
     * straight to the web screen, with the address as its url extra.
     */
    @Test
    public void aRouteOpensItsTabOrItsPage() {
        signIn("zhangwei", "Abc12345");
        ActionProxyActivity proxy = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "dldyr://order")).setup().get();
        Intent toMain = shadowOf(proxy).getNextStartedActivity();
        // Only the first intent the proxy started is used, and MainActivity is built from it.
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
        // Without path and type, the proxy refuses with a parameter error toast.
        Robolectric.buildActivity(OpenProxyActivity.class, new Intent().putExtra("#", "xcx").putExtra("userName", "gh_1")).setup();
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(OpenProxyActivity.class, new Intent().putExtra("#", "xcx")
                .putExtra("userName", "gh_1").putExtra("path", "pages/index").putExtra("type", 0)).setup();
        // With every parameter present but no host app registered, the not-installed toast is
        // shown.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMiniProgramOpensInWeChat() throws Exception {
        // playWeChat registers a host that records what it was asked to open. The launch must pass
        // both the user name and the path to it.
        WeChatProvider host = playWeChat();

        Robolectric.buildActivity(OpenProxyActivity.class, new Intent().putExtra("#", "xcx")
                .putExtra("userName", "gh_1").putExtra("path", "pages/index").putExtra("type", 0)).setup();
        assertEquals("拉起微信小程序成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.asked.toString(), host.asked.contains("gh_1") && host.asked.contains("pages/index"));
    }

    /** The tab fragment that is resumed and shown, looked up through the tab host's fragments. */
    private static Class<?> shownTab(FragmentManager manager) {
        // Only resumed and visible fragments are checked or descended into, so hidden tabs kept in
        // the manager are skipped. Returns null when no tab fragment is found.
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
