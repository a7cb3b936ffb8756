/*
 * Opens each viewer with the extras the app's callers pass and checks what it shows or starts.
 * Viewers that load a file start DownLoadActivity for a result, so a test calls open, then
 * download, which runs that screen with the same request and delivers its outcome back, and then
 * waits for the rendered state. The PDF pages, workbook sheets, gallery paging and saving, video
 * playback and orientation, and the dial confirmation are each checked this way. The @After hook
 * runs after every test, so each one starts without the folders an earlier one cached.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.model.PagePart;
import com.bin.david.form.data.table.ArrayTableData;
import com.briterel.aa.entry.Share;
import com.github.chrisbanes.photoview.PhotoView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.ExcelViewActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.TelActivity;
import com.briterel.widget.actionbar.HeaderLayout;
import com.briterel.dldyr.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CellData;

/** The document, picture and video viewers, opened with the intents the app builds for them. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends AppTest {

    /**
     * The next launch is a new install, with new folders: the downloader's save folder (the PDF viewer's tmpdir1) and
     * the file provider's roots (the Excel viewer's), which both keep the first app's, are asked again.
     */
    @After
    public void forgetFolders() throws ReflectiveOperationException {
        FileDownloadUtils.setDefaultSaveRootPath(null);
        // sCache is static, so get(null) reads it; clearing the map drops the cached roots of
        // every authority at once.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void thePolicyPdfOpensWithItsPageCountAndIsShared() throws ReflectiveOperationException {
        // as the order detail opens its electronic policy
        PDFViewActivity pdf = open(PDFViewActivity.class, new Intent()
                .putExtra("file_name", "BD8800001.pdf").putExtra("title", "查看保单")
                .putExtra("url", server.url() + "/app/order/policyFile?policyNo=BD8800001"));
        download(pdf);
        // The indicator reads current/total, so "1/1" means the single-page policy has loaded and
        // its first page is shown.
        waitFor(() -> "1/1".contentEquals(pdf.pageIndex.getText()));
        assertEquals(1, pdf.pdfView.getPageCount());
        // the page as the viewer shows it: its corner, blank paper, is white
        List<PagePart> drawn = thumbnails(pdf.pdfView);
        // The thumbnail list fills only as pages finish rendering, hence the wait before reading a
        // pixel.
        waitFor(() -> !drawn.isEmpty());
        assertEquals(Color.WHITE, drawn.get(0).getRenderedBitmap().getPixel(0, 0));

        ((HeaderLayout) pdf.findViewById(R.id.common_actionbar)).rightContainer.getChildAt(0).performClick();
        // The share action starts ShareActivity with a Share.File parcel holding the viewer's
        // downloaded path and its title.
        Intent share = shadowOf(pdf).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Share.File file = share.getParcelableExtra("share_data");
        assertEquals(pdf.filePath, file.path);
        assertEquals("查看保单", file.title);
    }

    @Test
    public void aLockedPdfAsksForItsPasswordUntilItIsRight() {
        // as JS readPdf opens it
        PDFViewActivity pdf = open(PDFViewActivity.class, new Intent()
                .putExtra("url", server.url() + "/files/locked_policy.pdf").putExtra("title", "保单"));
        download(pdf);
        // The first password is wrong, so the viewer prompts again and the second one opens the
        // file; passwordAttempts counts both tries, hence 2 below.
        enterPassword("Pwd000");
        enterPassword("Pwd123");
        // "1/3" is the first of three pages, shown once the file is unlocked.
        waitFor(() -> "1/3".contentEquals(pdf.pageIndex.getText()));
        assertEquals(3, pdf.pdfView.getPageCount());
        assertEquals(2, pdf.passwordAttempts);

        // A policy number the server lacks: the download fails and the viewer reports it with a
        // toast.
        PDFViewActivity missing = open(PDFViewActivity.class, new Intent()
                .putExtra("url", server.url() + "/app/order/policyFile?policyNo=NONE"));
        download(missing);
        waitFor(() -> "加载pdf失败,请返回重新加载".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWorkbookShowsItsSheetsAsTabs() {
        // as JS readExcel opens an address whose suffix names no external viewer
        ExcelViewActivity excel = open(ExcelViewActivity.class, new Intent()
                .putExtra("url", server.url() + "/files/premiums.xlsx?v=2").putExtra("title", "保费")
                .putExtra("fileSuffix", ".xlsx?v=2"));
        download(excel);
        RecyclerView tabs = excel.findViewById(R.id.recyclerView);
        SmartTable<CellData> table = excel.findViewById(R.id.table);
        // The table data is set once the workbook is parsed; the tab list has one item per sheet,
        // 2 here.
        waitFor(() -> table.getTableData() != null);
        assertEquals(2, tabs.getAdapter().getItemCount());
        ArrayTableData<CellData> sheet = table.getTableData();
        assertEquals(3, sheet.getTitleNames().length);
        assertEquals("P2026002", sheet.getData()[0][2].getText());
        assertEquals("3280.5", sheet.getData()[2][2].getText());

        // RecyclerView creates item views only during layout, so without measure and layout
        // findViewHolderForAdapterPosition returns null; measure specs of 0 mean UNSPECIFIED.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 200);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking the second tab replaces the table data, so a different object from sheet means
        // the second sheet is loaded.
        waitFor(() -> table.getTableData() != sheet);
        assertEquals("李娜", table.getTableData().getData()[0][1].getText());
        assertEquals("500000", table.getTableData().getData()[1][1].getText());
    }

    @Test
    public void anExcelFileWithItsSuffixGoesToAnotherAppAndAnUnreadableOneIsRefused() {
        ExcelViewActivity excel = open(ExcelViewActivity.class, new Intent()
                .putExtra("url", server.url() + "/files/premiums.xlsx").putExtra("fileSuffix", ".xlsx"));
        download(excel);
        // With the plain ".xlsx" suffix the viewer hands the file to another app with the
        // spreadsheet MIME type and a FileProvider content URI, then finishes.
        Intent view = shadowOf(excel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", view.getType());
        assertEquals("com.briterel.dldyr.fileProvider", view.getData().getAuthority());
        assertTrue(excel.isFinishing());

        ExcelViewActivity image = open(ExcelViewActivity.class, new Intent()
                .putExtra("url", server.url() + "/files/product.png?v=1").putExtra("fileSuffix", ".png?v=1"));
        download(image);
        // A PNG sent to this viewer is refused with a toast after it has downloaded.
        waitFor(() -> "暂不支持该文件格式".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theGalleryShowsThePicturesAndSavesOne() {
        // as the share helper opens its pictures: a JSON list, the tapped one's index
        String[] images = {server.url() + "/files/product.png", server.url() + "/files/avatar.png"};
        // position is the index of the tapped picture, so the counter starts at "2/2": index 1 of
        // 2, shown one-based.
        ShowGalleryActivity gallery = open(ShowGalleryActivity.class, new Intent()
                .putExtra("images", new JSONArray(Arrays.asList(images)).toString())
                .putExtra("position", 1).putExtra("shared_element", true));
        assertEquals("2/2", gallery.positionText.getText().toString());
        // Both pictures load in the background. The waits cover the second one's drawable and the
        // first view's image before paging back to it.
        waitFor(() -> gallery.drawables.get(1) != null);
        waitFor(() -> gallery.imageViews.get(0).getDrawable() != null);
        PhotoView photo = (PhotoView) gallery.imageViews.get(0);
        waitFor(photo::isZoomable);
        // setCurrentItem updates the counter at once to "1/2".
        gallery.pager.setCurrentItem(0);
        assertEquals("1/2", gallery.positionText.getText().toString());

        // Saving writes the current picture, the first one, into Pictures/fqyf on external
        // storage. Afterwards the folder holds exactly one file, the size of the source.
        gallery.saveButton.performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/fqyf").listFiles();
        assertEquals(1, saved.length);
        assertEquals(new File("stubs/server/files/product.png").length(), saved[0].length());

        // The tap's events are stamped a second ahead of the clock. Idling two seconds runs
        // whatever the tap posted, after which the gallery is finishing.
        tap(photo, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(gallery.isFinishing());

        // An empty JSON list leaves nothing to show, so the gallery finishes during setup.
        ShowGalleryActivity none = Robolectric.buildActivity(ShowGalleryActivity.class, new Intent()
                .putExtra("images", "[]")).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void aVideoPlaysPausesAndSeeks() throws Exception {
        // The media info registers a 60 000 ms duration and no preparation delay for exactly this
        // data source, so the shadow player prepares at once.
        Uri video = Uri.parse(server.url() + "/files/intro.mp4");
        // the host's media framework knows the video: one minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // as the share helper opens it
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra("url", video.toString()).putExtra("thumb", server.url() + "/files/product.png")).setup();
        VideoPlayerActivity player = screen.get();
        // the host holds the screen in the orientation the manifest asks for
        player.setRequestedOrientation(player.getPackageManager().getActivityInfo(player.getComponentName(), 0).screenOrientation);
        // The test waits for status 2, after which the media player is playing, the seek bar is
        // enabled and the duration is known.
        waitFor(() -> player.player.getPlayserStatus() == 2);
        assertTrue(player.player.mediaPlayer.isPlaying());
        assertTrue(player.seekBar.isEnabled());
        assertEquals(60_000, player.player.getDuration());

        // The play button toggles: from playing it moves to status 4, and the media player stops.
        player.playButton.performClick();
        assertEquals(4, player.player.getPlayserStatus());
        assertFalse(player.player.mediaPlayer.isPlaying());

        // With a max of 1000, progress 250 maps to 250/1000 of 60 000 ms, which is 15 000 ms. The
        // position must therefore land in [15 000, 20 000), and the seek resumes playback.
        player.seekBar.setMax(1000);
        player.onProgressChanged(player.seekBar, 250, true);
        waitFor(() -> player.player.mediaPlayer.getCurrentPosition() >= 15_000);
        assertTrue(player.player.mediaPlayer.getCurrentPosition() < 20_000);
        assertTrue(player.player.mediaPlayer.isPlaying());

        // Pressed again while playing, the button goes back to status 4.
        player.playButton.performClick();
        assertEquals(4, player.player.getPlayserStatus());

        // zoom turns the screen to landscape, which the player takes as it is; back turns it upright again
        player.zoomButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        // Robolectric recreates the activity on a configuration change unless the activity
        // declares that it handles the change itself; assertSame shows the same instance was kept.
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        assertSame(player, screen.get());
        // A full back press, down then up: in landscape it turns the screen upright instead of
        // finishing.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());

        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // With no active network, play is refused with a toast and the status stays at 4.
        network.setActiveNetworkInfo(null);
        player.playButton.performClick();
        assertEquals("当前没有可用的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(4, player.player.getPlayserStatus());

        // Without a url extra the player reports bad parameters and finishes during setup.
        VideoPlayerActivity noUrl = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()).setup().get();
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertTrue(noUrl.isFinishing());
    }

    @Test
    public void dialingAsksFirst() {
        // as JS phoneCall opens it
        TelActivity tel = Robolectric.buildActivity(TelActivity.class,
                new Intent().putExtra("tel", "4008001234")).setup().get();
        // The confirmation dialog opens during setup; its OK button starts ACTION_DIAL with a tel:
        // URI and finishes the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打电话？", ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        dialog.findViewById(R.id.confirm_ok).performClick();
        Intent dial = shadowOf(tel).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        assertTrue(tel.isFinishing());

        TelActivity back = Robolectric.buildActivity(TelActivity.class,
                new Intent().putExtra("tel", "4008001234")).setup().get();
        Dialog asked = ShadowDialog.getLatestDialog();
        // Back on the dialog, down then up, cancels it: the screen finishes and starts nothing.
        asked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        asked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(null, shadowOf(back).getNextStartedActivity());
    }

    /** A viewer started with storage granted, as the host does once the user allowed it. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Viewers check storage permissions during setup, so the permissions are granted before
        // the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The whole pages the PDF view has drawn, as it keeps them to show. */
    @SuppressWarnings("unchecked")
    private static List<PagePart> thumbnails(PDFView view) throws ReflectiveOperationException {
        // cacheManager is PDFView's private cache of rendered parts. Its getThumbnails list grows
        // as pages render, so callers wait on it rather than read it once.
        Field cache = PDFView.class.getDeclaredField("cacheManager");
        cache.setAccessible(true);
        Method thumbnails = cache.getType().getMethod("getThumbnails");
        thumbnails.setAccessible(true);
        return (List<PagePart>) thumbnails.invoke(cache.get(view));
    }

    /** Runs the download the viewer asked for and hands its result back, as the host does. */
    private static void download(Activity viewer) {
        // The viewer asked for the download with startActivityForResult; this takes that request
        // and checks that it targets DownLoadActivity.
        Intent request = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(DownLoadActivity.class.getName(), request.getComponent().getClassName());
        DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, request).setup().get();
        waitFor(download::isFinishing);
        // The download's result code and intent reach the viewer as if returned by the started
        // activity. Idling then runs what the viewer posts in response.
        shadowOf(viewer).receiveResult(request, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view, the given milliseconds from now. */
    private static void tap(View view, long after) {
        // Both events share one downTime, and the up comes 20 ms after the down at the same point
        // (10, 10), which makes a tap rather than a long press.
        long time = SystemClock.uptimeMillis() + after;
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Answers a new password prompt. */
    private static void enterPassword(String password) {
        // The dialog showing before the call is remembered so the wait accepts only a newer one.
        // Without it, the second call would find the first, already answered prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AlertDialog[] dialog = new AlertDialog[1];
        // The assignment inside the condition keeps the found dialog in the one-element array,
        // which the lambda may write because the array reference is final.
        waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != before && dialog[0].isShowing());
        assertEquals("需要密码", shadowOf(dialog[0]).getTitle().toString());
        ((EditText) dialog[0].findViewById(R.id.editText)).setText(password);
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
