/*
 * Tests the app's update check and its download screen against the test server. Each update test
 * publishes a release on the server, builds MainActivity, waits until it has started
 * UpdateActivity, and builds that screen from the captured intent. The forced case also binds the
 * downloader's service in-process, clicks the positive button and idles the main looper until the
 * installer intent appears. The file test starts DownLoadActivity directly and reads back its
 * result code and saved path.
 */
package com.briterel.aa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.util.update.UpdateActivity;
import com.briterel.dldyr.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefsHelper;

/** The update check at start, the package downloaded and handed to the installer, file downloads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    /**
     * The package bytes the server serves for the release; the downloaded file must equal them
     * byte for byte.
     */
    private static final byte[] APK = "PK\3\4 release 1.1.0".getBytes();

    @Test
    public void aForcedReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        server.publishRelease("1.1.0", -1, APK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check answers asynchronously, so the test polls until MainActivity has
        // started something and then builds the update screen from that intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), dialog.getComponent().getClassName());

        // the downloader's service, as the host starts it for the app
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds a service only to a binder registered for its component. This creates
        // the downloader's separate-process service in this process and registers what its onBind
        // returns, so the downloader's bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        // Lets the package-install permission check pass, so the flow goes on to the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class, dialog).setup();
        UpdateActivity update = controller.get();
        assertEquals("V1.1.0", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        update.onBackPressed();
        assertFalse("a forced update can't be left", update.isFinishing());

        // The positive button starts the download; from here on everything runs on the
        // downloader's schedule.
        update.findViewById(R.id.positiveButton).performClick();
        // An AtomicReference because the lambda may capture only effectively final locals. It
        // keeps the first ACTION_VIEW intent seen and skips any other activity the screen starts
        // meanwhile.
        AtomicReference<Intent> install = new AtomicReference<>();
        waitFor(() -> {
            // the downloader hands its messages to the main thread at 10 ms intervals: the app's clock runs on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(update).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install.set(next);
            }
            return install.get() != null;
        });
        // The install intent carries the package MIME type and a content URI under the app's
        // FileProvider authority rather than a file path.
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        assertEquals("com.briterel.dldyr.fileProvider", install.get().getData().getAuthority());
        // savePath is where the update screen wrote the download; reading it proves the whole body
        // arrived.
        assertArrayEquals(APK, Files.readAllBytes(new File(update.savePath).toPath()));
        // Unbinds the downloader from the service bound above so the connection does not outlast
        // this test.
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void anOptionalReleaseAsksOnceIn12HoursAndTheCurrentOneNever() {
        MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty service phone in the preferences shows that MainActivity's start-up requests
        // have been answered. Idling then runs their posted work, so a null next activity means no
        // update prompt.
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, "").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(current).getNextStartedActivity());

        server.publishRelease("1.1.0", 2, APK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(UpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The clock has not moved since the prompt above, so this launch falls inside the interval
        // and must start nothing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, "").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anOptionalReleaseCanBeLeftWithBack() {
        server.publishRelease("1.1.0", 2, APK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        update.onBackPressed();
        assertTrue(update.isFinishing());
    }

    @Test
    public void aFileIsDownloadedForItsCallerAndAMissingOneFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, new Intent()
                .putExtra("url", "https://api.example/files/ad_720x1280.png").putExtra("mime", "image/png")).setup().get();
        // The screen finishes itself once the download ends, with its result already set.
        waitFor(download::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        File file = new File(shadowOf(download).getResultIntent().getStringExtra("downLoadPath"));
        // The saved file must match the server's copy on disk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/ad_720x1280.png").toPath()),
                Files.readAllBytes(file.toPath()));

        DownLoadActivity missing = Robolectric.buildActivity(DownLoadActivity.class, new Intent()
                .putExtra("url", "https://api.example/files/none.pdf")).setup().get();
        waitFor(missing::isFinishing);
        // 4 is the result code the screen returns when the server has no such file.
        assertEquals(4, shadowOf(missing).getResultCode());
    }
}
