package com.briterel.aa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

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
    public void stopBackend() {
        server.stop();
        // the next launch is a new process: its foreground tracking starts from no activity
        ForegroundManager.instance = null;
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
        View label = bottomLabel(main.getWindow().getDecorView(), title);
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        return label;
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
