/*
 * Turns route strings into Intents and starts them. http(s) addresses open the web screen.
 * App-scheme addresses either switch a tab in the main screen or open a class from the SCREENS
 * table, with path and query mapped to extras. Any other scheme goes to the system when some
 * activity resolves it. Routes travel between intents in the Action extra or as app-scheme data:
 * actionOf reads either place, and resolveIntent and resolveRoute consume the route so it fires
 * once. Every launch alias ends in launch with no extra flags.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 应用内的地址路由（单例）。一个地址可以是：
 * <ul>
 * <li>http(s) 网页：在 WebActivity 里打开（extra "url"，地址里的 force 参数放进 extra "force"）；</li>
 * <li>应用路由 dldyr://标签名[?参数]：切换 MainActivity 的主页标签（MenuRegistry 的 host），参数交给标签页；</li>
 * <li>应用路由 dldyr://页面名[/动作][?参数]：打开原生页面，参数作为 extra，动作放进 extra "#"；</li>
 * <li>其它协议（tel:、mailto:、其它应用的协议）：交给系统。</li>
 * </ul>
 * 推送、启动页、登录页之间用 extra "Action" 携带路由地址，MainActivity 用 resolveIntent / resolveRoute 取出。
 * 页面按类名启动，路由表只在这里。
 */
public final class ActivityActionLauncher {

    /**
     * Matched case-insensitively by isAppScheme.
     */
    public static final String SCHEME = "dldyr";
    /** 携带路由地址的 extra，推送点击、启动页、登录页都用这个 key 传递 */
    public static final String EXTRA_ACTION = "Action";
    /** 路由里的动作（第一个路径段），如 dldyr://open/xcx 的 xcx */
    public static final String EXTRA_SUB_ACTION = "#";

    public static final String MAIN_ACTIVITY = "com.briterel.aa.ui.activities.MainActivity";
    public static final String WEB_ACTIVITY = "com.briterel.aa.ui.activities.WebActivity";

    /**
     * Keyed by lowercase host, since buildIntent lowercases the host before lookup; a later screen
     * call with the same host replaces the earlier entry.
     */
    public static final Map<String, Screen> SCREENS = new HashMap<>();

    static {
        screen("message", "com.briterel.aa.ui.activities.MessageActivity");
        screen("setting", "com.briterel.aa.ui.activities.SettingActivity");
        screen("about", "com.briterel.aa.ui.activities.AboutActivity");
        screen("feedback", "com.briterel.aa.ui.activities.FeedbackActivity");
        screen("user_info", "com.briterel.aa.ui.activities.UserInfoDetailActivity");
        // Here type is passed as an int extra; any other query parameter of this route stays a
        // string.
        screen("change_phone", "com.briterel.aa.ui.activities.ChangePhoneActivity", "type");
        screen("settlement", "com.briterel.aa.ui.activities.SettlementActivity");
        screen("settlement_policy", "com.briterel.aa.ui.activities.SettlementPolicyActivity");
        screen("settlement_refund", "com.briterel.aa.ui.activities.SettlementRefundActivity");
        screen("commission", "com.briterel.aa.ui.activities.CommissionActivity");
        screen("order_receipt", "com.briterel.aa.ui.activities.OrderReceiptActivity");
        screen("order_receipt2", "com.briterel.aa.ui.activities.OrderReceipt2Activity");
        screen("new_product", "com.briterel.aa.ui.activities.NewProductPreviewActivity");
        screen("subscription_factor", "com.briterel.aa.ui.activities.SubscriptionFactorActivity");
        screen("choose_company", "com.briterel.aa.ui.activities.ChoosePolicyCompanyActivity");
        screen("share_helper", "com.briterel.aa.ui.activities.ShareHelperActivity");
        screen("website", "com.briterel.aa.ui.activities.WebsiteHomeActivity");
        screen("service_auth", "com.briterel.aa.ui.activities.ServiceAuthActivity");
        screen("kefu", "com.briterel.aa.ui.activities.ContactServiceRouterProxyActivity");
        screen("open", "com.briterel.aa.ui.activities.OpenProxyActivity", "type");
    }

    /**
     * Volatile for the double-checked locking in getInstance, so other threads see a fully
     * constructed instance.
     */
    public static volatile ActivityActionLauncher instance;

    public static ActivityActionLauncher getInstance() {
        if (instance == null) {
            synchronized (ActivityActionLauncher.class) {
                if (instance == null) {
                    instance = new ActivityActionLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * 一个原生页面：类名和按 int 传递的参数名（其余参数按字符串传递）
     */
    public static final class Screen {
        public final String className;
        public final String[] intKeys;

        public Screen(String className, String... intKeys) {
            this.className = className;
            this.intKeys = intKeys;
        }
    }

    public static void screen(String host, String className, String... intKeys) {
        SCREENS.put(host, new Screen(className, intKeys));
    }

    // ========== 打开地址 ==========

    public boolean openUrl(Context context, String url) {
        // Same as launch(context, url, 0), like each alias below.
        return launch(context, url, 0);
    }

    public boolean open(Context context, String url) {
        return launch(context, url, 0);
    }

    public boolean launchUrl(Context context, String url) {
        return launch(context, url, 0);
    }

    public boolean route(Activity activity, String url) {
        return launch(activity, url, 0);
    }

    public boolean launch(Context context, String url) {
        return launch(context, url, 0);
    }

    /**
     * 打开地址，返回是否有页面被打开。
     *
     * @param flags 附加的意图 flag；context 不是 Activity 时总会加上 FLAG_ACTIVITY_NEW_TASK
     */
    public boolean launch(Context context, String url, int flags) {
        // A null context or a blank url starts nothing; trimming happens before parsing, so
        // surrounding spaces do not change the scheme.
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return false;
        }
        url = url.trim();
        Intent intent = buildIntent(context.getPackageName(), url);
        if (intent == null) {
            String scheme = Uri.parse(url).getScheme();
            // Reached when buildIntent gave no intent: a missing scheme or an unknown app route,
            // including one whose int parameter failed to parse, is refused instead of being sent
            // to the system.
            if (TextUtils.isEmpty(scheme) || isAppScheme(scheme)) {
                return false;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Other schemes go to the system only when some activity resolves them, so unsupported
            // links return false.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
        }
        // Starting an activity from a non-Activity context requires a new task, whatever flags the
        // caller passed.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 网页和应用路由的意图；其它协议或未知的应用路由返回 null
     */
    public Intent buildIntent(String packageName, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The scheme check ignores case, and the whole url, query included, goes in the url extra.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent().setClassName(packageName, WEB_ACTIVITY);
            intent.putExtra("url", url);
            String force = uri.getQueryParameter("force");
            if (force != null) {
                intent.putExtra("force", force);
            }
            return intent;
        }
        // Other schemes return null so launch can try the system; an app route without a host also
        // returns null.
        if (!isAppScheme(scheme) || uri.getHost() == null) {
            return null;
        }
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        // A tab host wins over a SCREENS entry of the same name; the full url is passed on so
        // resolveRoute can read the tab's parameters.
        if (tabIndex(host) >= 0) {
            // 切换标签：交给 MainActivity，由它的 resolveRoute 取出
            return new Intent().setClassName(packageName, MAIN_ACTIVITY).putExtra(EXTRA_ACTION, url);
        }
        Screen screen = SCREENS.get(host);
        if (screen == null) {
            return null;
        }
        Intent intent = new Intent().setClassName(packageName, screen.className);
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            intent.putExtra(EXTRA_SUB_ACTION, segments.get(0));
        }
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            String value = uri.getQueryParameter(name);
            if (isIntKey(screen, name)) {
                try {
                    intent.putExtra(name, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    // ========== MainActivity 取路由 ==========

    /**
     * 取出意图里携带的路由（启动页或登录页转过来的），返回要启动的页面；没有路由或路由无法识别时返回 null。
     * 标签路由返回一个回到 MainActivity 本身的意图，切换标签在它的 onNewIntent 里完成。取出后路由从意图里移除。
     */
    public Intent resolveIntent(Intent intent) {
        String url = actionOf(intent);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The package comes from the intent's own component, else from the application context.
        String packageName = intent.getComponent() != null
                ? intent.getComponent().getPackageName()
                : AppContextHolder.getInstance().getApplicationContext().getPackageName();
        Intent target = buildIntent(packageName, url);
        // Consumed even when buildIntent returned null, so an unrecognized route is dropped rather
        // than retried.
        consume(intent);
        return target;
    }

    /**
     * 意图里携带的标签路由；不是标签路由时返回 null。取出后路由从意图里移除，不会在下次 onResume 再切换一次。
     */
    public Route resolveRoute(Intent intent) {
        String url = actionOf(intent);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Only app-scheme addresses with a host that is a tab qualify.
        if (!isAppScheme(uri.getScheme()) || uri.getHost() == null) {
            return null;
        }
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        int index = tabIndex(host);
        // Non-tab routes return before consume, which leaves the route in the intent for
        // resolveIntent.
        if (index < 0) {
            return null;
        }
        Bundle args = new Bundle();
        // Every query value goes in as a string; there is no int conversion as for SCREENS.
        for (String name : uri.getQueryParameterNames()) {
            args.putString(name, uri.getQueryParameter(name));
        }
        consume(intent);
        return new Route(host, args, index);
    }

    // ========== 意图之间传递 ==========

    /**
     * 把路由（extra "Action"，或外部打开时的 data 地址）从 from 带到 to
     */
    public void transferParams(Intent from, Intent to) {
        // Because actionOf also reads app-scheme data, a route that arrived as data is forwarded
        // as the Action extra.
        String url = actionOf(from);
        if (to != null && !TextUtils.isEmpty(url)) {
            to.putExtra(EXTRA_ACTION, url);
        }
    }

    /**
     * 把 from 的全部 extra 带到 to（登录流程里的页面之间接力，路由也随之带过去）
     */
    public void transferExtras(Intent from, Intent to) {
        if (from == null || to == null) {
            return;
        }
        // Copies every extra, including any Action extra; data is not copied, and transferParams
        // then adds a data-only route as the extra.
        if (from.getExtras() != null) {
            to.putExtras(from);
        }
        transferParams(from, to);
    }

    /**
     * Alias of transferExtras.
     */
    public void forward(Intent from, Intent to) {
        transferExtras(from, to);
    }

    // ========== 内部 ==========

    public static boolean isAppScheme(String scheme) {
        return SCHEME.equalsIgnoreCase(scheme);
    }

    public static int tabIndex(String host) {
        // Rebuilds the menu on each lookup and returns the matching item's index, or -1 when none
        // matches.
        MenuRegistry.MenuItem item = MenuRegistry.findMenuItem(MenuRegistry.buildMenu(), host);
        return item == null ? -1 : item.index;
    }

    public static boolean isIntKey(Screen screen, String name) {
        // A screen registered without int keys never matches.
        for (String key : screen.intKeys) {
            if (key.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static String actionOf(Intent intent) {
        if (intent == null) {
            return null;
        }
        String url = intent.getStringExtra(EXTRA_ACTION);
        // The extra wins; app-scheme data is used only when the extra is empty, and data of other
        // schemes is ignored.
        if (TextUtils.isEmpty(url) && intent.getData() != null && isAppScheme(intent.getData().getScheme())) {
            url = intent.getData().toString();
        }
        // Returns the value trimmed; null or empty becomes null.
        return TextUtils.isEmpty(url) ? null : url.trim();
    }

    public static void consume(Intent intent) {
        // Clears both places actionOf reads, so resolving the same intent again finds nothing;
        // data of other schemes stays.
        intent.removeExtra(EXTRA_ACTION);
        if (intent.getData() != null && isAppScheme(intent.getData().getScheme())) {
            intent.setData(null);
        }
    }
}
