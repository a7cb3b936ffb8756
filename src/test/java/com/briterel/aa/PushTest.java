/*
 * Delivers push-service broadcasts straight to the app's receivers and checks which activities the
 * app starts in reply. A data message starts ShowPushDialogActivity while the process is reported
 * in the foreground. Otherwise it waits until the main screen resumes, when only unexpired
 * messages are shown. A tapped notification goes through ActionProxyActivity to the page its URL
 * names. processOnTop sets what the activity manager reports, and next() reads the starts recorded
 * through the application's shadow.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.push.ShowPushDialogActivity;
import com.briterel.aa.push.SystemPushActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.SplashActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Push: the push service is a host; the test delivers its broadcasts after the app has registered. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageShowsAtOnceInFrontOrOnReturnUnlessItExpired() throws Exception {
        // Splash setup shows the consent dialog, and confirming it registers push. The stored
        // deviceId shows registration happened before any message is sent.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        splash.pause().stop().destroy();
        assertNotNull("push registered after consent", app.getSharedPreferences("push_service", Context.MODE_PRIVATE).getString("deviceId", null));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With the process reported in the foreground, the message below opens its dialog screen
        // at once.
        processOnTop(true);
        message("m1", "续保提醒", "{\"content\":\"张三的保单明天到期\"}");
        Intent shown = next(ShowPushDialogActivity.class);
        assertEquals("续保提醒", shown.getStringExtra("title"));
        assertEquals("张三的保单明天到期", shown.getStringExtra("content"));
        // The dialog screen shows the content from its extras, and its positive button finishes
        // the screen once the looper runs.
        ActivityController<ShowPushDialogActivity> controller = Robolectric.buildActivity(ShowPushDialogActivity.class, shown).setup();
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("张三的保单明天到期", ((android.widget.TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        alert.findViewById(R.id.alert_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // the user leaves: messages wait for the return, an expired one is dropped then
        main.pause().stop();
        // Advances the main looper's clock by a second after pausing, so tasks posted by the pause
        // run before the process is reported as backgrounded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        processOnTop(false);
        message("m2", "培训通知", "{\"content\":\"周五下午产品培训\"}");
        message("m3", "活动通知", "{\"content\":\"已结束的活动\",\"expireDate\":1000}");
        // Neither background message starts a dialog screen; m3 also carries an expireDate.
        assertNull(next(ShowPushDialogActivity.class));

        processOnTop(true);
        main.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Back in front, resuming main shows the waiting m2. The following null shows the expired
        // m3 was dropped instead of shown.
        assertEquals("周五下午产品培训", next(ShowPushDialogActivity.class).getStringExtra("content"));
        assertNull(next(ShowPushDialogActivity.class));
    }

    @Test
    public void aTappedNotificationOpensItsRoute() {
        String url = "https://portal.example/apps/activity/spring";
        // A tapped-notification broadcast with openType 4 and a url in extraMap starts the route
        // proxy with that url as its Action. The proxy then opens WebActivity with the same url.
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("openType", 4).putExtra("title", "春季活动").putExtra("extraMap", "{\"push_type\":\"1\",\"url\":\"" + url + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = next(ActionProxyActivity.class);
        assertEquals(url, proxy.getStringExtra("Action"));
        ActionProxyActivity opened = Robolectric.buildActivity(ActionProxyActivity.class, proxy).setup().get();
        Intent page = shadowOf(opened).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));

        // a vendor channel's notification opens SystemPushActivity, which hands its url on the same way
        SystemPushActivity popup = Robolectric.buildActivity(SystemPushActivity.class, new Intent()
                .putExtra("messageId", "m9").putExtra("title", "春季活动").putExtra("extraMap", "{\"url\":\"" + url + "\"}")).setup().get();
        // SystemPushActivity takes the url from its own extraMap, starts the proxy with it and
        // finishes itself.
        assertEquals(url, next(ActionProxyActivity.class).getStringExtra("Action"));
        assertTrue(popup.isFinishing());
    }

    /** The push service delivering a data message to the app. */
    private void message(String id, String title, String content) {
        // setPackage limits delivery to this app's receivers, and the idle that follows runs their
        // work before the caller asserts.
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "message").putExtra("messageId", id).putExtra("appId", "dldyr")
                .putExtra("title", title).putExtra("content", content));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's process list: the app's process on top or not (the host's part). */
    private void processOnTop(boolean top) throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = top ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // processState has no public setter, so it is set by reflection, paired with the
        // importance chosen above.
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(process, top ? 2 : 19);
        // The shadow's process list is replaced by this single entry, so any running-process query
        // sees only the app, in the chosen state.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The next started activity of this class, skipping others; null when none was started. */
    private Intent next(Class<?> activity) {
        Intent intent;
        // Consumes recorded starts and discards other classes, so a second call after a match only
        // sees what remains.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
