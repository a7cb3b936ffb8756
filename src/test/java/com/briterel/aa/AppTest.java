package com.briterel.aa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briterel.aa.data.UserManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;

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
