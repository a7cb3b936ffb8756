/*
 * Hosts the app's bottom-tab shell: a RootFragment built from MenuRegistry's menu items is
 * attached to a FrameLayout made in code, and the activity supplies each tab's view and its
 * selected, long-click and swipe behavior. menuItems is the shared list that tab positions index
 * into for icons, titles and fragment classes. Routes resolved from intents (in onNewIntent and
 * onResume) and String events from EventBus switch tabs through restoreTabStack. Every resume
 * re-posts a silent-auth request that stores the service phone, user and launch image. Startup
 * also checks for updates, registers the push receiver and EventBus (both removed in onDestroy),
 * and prompts about notifications at most once a day.
 */
package com.briterel.aa.ui.activities;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.LaunchImage;
import com.briterel.aa.entry.SilentAuth;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.push.PushDialogReceiver;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.util.update.CheckUpdate;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.PrefsHelper;
import unnamed.ActivityActionLauncher;
import unnamed.HttpClient;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import unnamed.MenuRegistry;
import unnamed.NotificationDialogs;
import androidx.core.app.NotificationManagerCompat;
import unnamed.Route;
import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabEventListener;
import unnamed.TabEventListenerDefaults;
import unnamed.TabHostProvider;
import unnamed.TabSpec;

public class MainActivity extends BaseActivity
        implements ComponentCallbacks2, RootFragment.TabCallbacks, TabEventListener, TabHostProvider {

    /**
     * Built once per instance; the position passed by RootFragment to the tab callbacks is an
     * index into this list, so tab order and count follow it.
     */
    public final List<MenuRegistry.MenuItem> menuItems = MenuRegistry.buildMenu();
    public RootFragment rootFragment;
    /**
     * Starting at 0 makes the first back press always show the toast, because the current time
     * minus 0 exceeds 2000.
     */
    public long lastBackPressTime = 0;

    @Override
    public View createTabView(int tabId, LayoutInflater inflater, ViewGroup container,
                              List<TabSpec> tabItems, int position) {
        View inflate = inflater.inflate(R.layout.item_home_bottom, container, false);
        // Width 0 with weight 1 gives every tab an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        inflate.setLayoutParams(params);
        TextView textView = inflate.findViewById(R.id.title);
        ImageView imageView = inflate.findViewById(R.id.image);

        MenuRegistry.MenuItem menuItem = menuItems.get(position);
        String defaultSelectedImageUrl = menuItem.iconUrl;
        // A non-empty iconUrl is loaded from the network; otherwise the local iconRes is shown
        // with a placeholder while it loads.
        if (!TextUtils.isEmpty(defaultSelectedImageUrl)) {
            ImageLoader.loadUrl(MainActivity.this, defaultSelectedImageUrl, imageView, -1);
        } else {
            ImageLoader.loadWithPlaceholder(MainActivity.this, menuItem.iconRes,
                    imageView, R.mipmap.default_rectangle_loading);
        }
        textView.setText(menuItem.title);
        return inflate;
    }

    @Override
    public View onTabCreateView(int tabId, int position, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every tab inflates the same activity_main layout for its content.
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    // ========== 生命周期 ==========

    @Override
    public void onBackPressed() {
        // Example: last press at 0, press at 10000 ms shows the toast and records 10000; a press
        // at 11500 (1500 ms later) reaches super.onBackPressed and leaves; a press at 12500
        // instead would show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToastAsync("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentView = new FrameLayout(this);
        // The container id is set before RootFragment.attachTo so the fragment has a known parent
        // view.
        contentView.setId(R.id.container);
        setContentView(contentView);

        rootFragment = RootFragment.attachTo(getSupportFragmentManager(), contentView,
                buildFragmentItems());

        // resolveIntent turns the launch intent into another intent to start on top of this
        // screen; a null result starts nothing.
        Intent intent = ActivityActionLauncher.getInstance().resolveIntent(getIntent());
        if (intent != null) {
            startActivity(intent);
        }

        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.statusBarDarkFont(false);
        statusBarHelper.fitsSystemWindows(false);
        // init applies the settings above: light status-bar text and no system-window fitting.
        statusBarHelper.init();

        CheckUpdate.checkUpdate(this);
        PushDialogReceiver.register(this);

        checkNotificationReminder();

        User2 user = UserManager.getInstance().getUser();
        if (user != null) {
            String qualificationFlag = user.getQualificationFlag();
            // TextUtils.equals handles a null flag; only the exact string "0" opens
            // CertificationActivity, and a missing user skips the check.
            if (TextUtils.equals("0", qualificationFlag)) {
                Intent intentCert = new Intent(this, CertificationActivity.class);
                startActivity(intentCert);
            }
        }
        // Registration comes last, so routListener only receives events once setup has finished;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushDialogReceiver.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Here the route's own position picks the tab, whereas onResume maps the route host
        // through menuItems.
        Route route = ActivityActionLauncher.getInstance().resolveRoute(intent);
        if (route != null) {
            rootFragment.restoreTabStack(route.getArgs(), route.getPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestSilentAuth();

        Intent currentIntent = getCurrentIntent();
        Route route = ActivityActionLauncher.getInstance().resolveRoute(currentIntent);
        if (route != null) {
            // The route host is looked up among the menu items; an unknown host leaves the current
            // tab unchanged.
            MenuRegistry.MenuItem menuItem = MenuRegistry.findMenuItem(menuItems, route.getHost());
            if (menuItem != null) {
                rootFragment.restoreTabStack(route.getArgs(), menuItem.index);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden the whole memory cache is cleared; the trimMemory call after it
        // runs for every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routListener(String postion) {
        // Any String posted to the default EventBus arrives here on the main thread; the whole
        // string is passed to the tab under the "time" key.
        Bundle bundle = new Bundle();
        bundle.putString("time",postion);
        // Example: "customer" switches to tab 2, "order" to tab 3; a string containing both runs
        // both calls and ends on tab 3, and one containing neither changes nothing.
        if (postion.contains("customer")) {
            rootFragment.restoreTabStack(bundle, 2);
        }
        if (postion.contains("order")) {
            rootFragment.restoreTabStack(bundle, 3);
        }
    }

    @Override
    public boolean onTabLongClick(int tabId, View tabView, int position) {
        // Long-click redraws the tab with its unselected icon (iconRes) and grey text, then
        // returns true.
        ImageView imageView = tabView.findViewById(R.id.image);
        TextView textView = tabView.findViewById(R.id.title);
        MenuRegistry.MenuItem menuItem = menuItems.get(position);

        String defaultSelectedImageUrl = menuItem.iconUrl;
        if (!TextUtils.isEmpty(defaultSelectedImageUrl)) {
            ImageLoader.loadUrl(MainActivity.this, defaultSelectedImageUrl, imageView, -1);
        } else {
            ImageLoader.loadWithPlaceholder(MainActivity.this, menuItem.iconRes,
                    imageView, R.mipmap.default_rectangle_loading);
        }
        textView.setTextColor(getResources().getColor(R.color.color727C8E));
        return true;
    }

    @Override
    public boolean onTabSelected(int tabId, View tabView, int position) {
        ImageView imageView = tabView.findViewById(R.id.image);
        TextView textView = tabView.findViewById(R.id.title);

        MenuRegistry.MenuItem menuItem = menuItems.get(position);
        String defaultSelectedImageUrl = menuItem.iconUrl;
        if (!TextUtils.isEmpty(defaultSelectedImageUrl)) {
            ImageLoader.loadUrl(MainActivity.this, defaultSelectedImageUrl, imageView, -1);
        } else {
            // Only the local-resource case has a separate selected icon; a URL icon looks the same
            // selected or not.
            ImageLoader.loadWithPlaceholder(MainActivity.this, menuItem.selectedIconRes,
                    imageView, R.mipmap.default_rectangle_loading);
        }
        textView.setTextColor(getResources().getColor(R.color.commonColor));
        return true;
    }

    @Override
    public boolean onTabSwipe(int tabId, View tabView, int position) {
        // Tabs after the second one require a logged-in user
        if (position > 1) {
            // Example: swiping to position 2 with no user starts LoginProxyActivity and returns
            // true; positions 0 and 1, or any position with a user, return false.
            if (!UserManager.getInstance().hasUser(this)) {
                startActivity(new Intent(this, LoginProxyActivity.class));
                return true;
            }
        }
        return false;
    }

    // ========== TabEventListenerDefaults ==========

    @Override
    public void onTabViewCreated(int tabId, View contentView, Bundle args) {
        // Each tab lifecycle callback in this block forwards to TabEventListenerDefaults with this
        // activity and the tab id.
        TabEventListenerDefaults.onTabViewCreated(this, tabId, contentView, args);
    }

    @Override
    public void onTabDestroyView(int tabId) {
        TabEventListenerDefaults.onTabDestroyView(this, tabId);
    }

    @Override
    public void onTabPause(int tabId) {
        TabEventListenerDefaults.onTabPause(this, tabId);
    }

    @Override
    public void onTabStart(int tabId) {
        TabEventListenerDefaults.onTabStart(this, tabId);
    }

    @Override
    public void onTabDestroy(int tabId) {
        TabEventListenerDefaults.onTabDestroy(this, tabId);
    }

    @Override
    public void onTabCreate(int tabId, Bundle args) {
        TabEventListenerDefaults.onTabCreate(this, tabId, args);
    }

    @Override
    public void onTabStop(int tabId) {
        TabEventListenerDefaults.onTabStop(this, tabId);
    }

    @Override
    public void onTabResume(int tabId) {
        TabEventListenerDefaults.onTabResume(this, tabId);
    }

    @Override
    public TabEventListener getTabEventListener() {
        // The activity itself serves as both the tab event listener and the tab callbacks handed
        // to RootFragment.
        return MainActivity.this;
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return MainActivity.this;
    }

    // ========== 私有方法 ==========

    public final void checkNotificationReminder() {
        PrefsHelper preferences = PrefsHelper.getInstance();
        long lastCheckTime = preferences.getLong("NOTIFICATION_CHECK_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms, one day, which fits in an int. The time is saved only
        // when the dialog is shown, so while notifications stay enabled the check runs again on
        // each create.
        if (currentTime - lastCheckTime > 24 * 60 * 60 * 1000
                && !NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            preferences.putLong("NOTIFICATION_CHECK_TIME", currentTime);
            NotificationDialogs.show(this);
        }
    }

    public final ArrayList<TabSpec> buildFragmentItems() {
        ArrayList<TabSpec> items = new ArrayList<>();
        for (MenuRegistry.MenuItem m : menuItems) {
            // Each TabSpec carries only the fragment class; the other two arguments are null.
            items.add(new TabSpec(null, m.fragmentClass, null));
        }
        return items;
    }

    public final void requestSilentAuth() {
        HashMap<String, Object> params = new HashMap<>();
        // The screen resolution is sent under "size".
        params.put("size", ConfigUtils.getScreenResolution());

        String url = "https://server.example/app/content/slient";
        HttpClient.getInstance().postParams(url, params, new RequestCallback<SilentAuth>() {
            @Override
            public void onFailure(int code, int subcode, String msg, String details) {
                super.onFailure(code, subcode, msg, details);
            }

            @Override
            public void onSuccess(SilentAuth data) {
                super.onSuccess(data);
                // serverTel is written on every successful response.
                PrefsHelper.getInstance().putString(PrefsHelper.SERVICE_PHONE_KEY, data.serverTel);
                // A user is saved only when the response has one; otherwise the stored user is
                // left as it is.
                if (data.user != null) {
                    UserManager.getInstance().saveUser(data.user);
                }
                LaunchImage launch = data.launch;
                if (launch != null) {
                    // The launch URL and SPLASH_IMAGE_KEY are passed to
                    // ImageLoader.showLaunchImage only when the response includes a launch entry.
                    ImageLoader.showLaunchImage(MainActivity.this, launch.getUrl(), PrefsHelper.SPLASH_IMAGE_KEY);
                }
            }
        });
    }
}
