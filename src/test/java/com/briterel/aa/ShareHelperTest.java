package com.briterel.aa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterel.aa.entry.ShareHelper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.aa.ui.activities.ShareHelperFavoriteActivity;
import com.briterel.aa.ui.activities.ShareHelperPbcPreviewActivity;
import com.briterel.aa.ui.activities.ShareHelperSettingsActivity;
import com.briterel.aa.ui.fragments.share.SearchShareHelperFragment;
import com.briterel.aa.ui.fragments.share.ShareHelperFavoriteFragment;
import com.briterel.aa.ui.widget.SwitchButton;
import com.briterel.tab.RootFragment;
import com.google.android.material.chip.ChipGroup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.activities.ShareHelperActivity;
import com.briterel.aa.ui.fragments.share.ShareHelperFragment;
import com.briterel.dldyr.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share helper: materials by column, sharing, favourites, search, the business card, the guide. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest extends AppTest {

    /**
     * The first column is shown by default; the second has sub-columns and a sort choice.
     */
    @Test
    public void materialsShowByColumnNewestOrMostSharedWithTheShareTotals() {
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() > 0);
        // The default order lists the newest first, so M2 comes before M1 and M3.
        assertEquals(List.of("M2", "M1", "M3"), ids(page));
        // The totals come in a separate reply, so they are awaited on their own.
        waitFor(() -> text(helper, R.id.share_count_text).length() > 0);
        assertEquals("2", text(helper, R.id.share_count_text));
        assertEquals("0", text(helper, R.id.sharing_days_text));

        // the second column has children: 全部, 重疾险, 医疗险, and the sort button
        tab(helper, "产品推广").performClick();
        // Runs the tab change so page returns the new column's fragment instead of the first one.
        idle();
        ShareHelperFragment all = page(helper);
        waitFor(() -> all.adapter.getData().size() > 0);
        assertEquals(List.of("M4", "M5"), ids(all));
        // The sort button opens a popup; choosing the hot option reloads the list with the most
        // shared first.
        helper.findViewById(R.id.sort_button).performClick();
        popup().findViewById(R.id.hot_option).performClick();
        // The reorder arrives with a new reply, so the test waits until M5 leads.
        waitFor(() -> ids(all).get(0).equals("M5"));
        assertEquals(List.of("M5", "M4"), ids(all));
        assertEquals("最热", text(helper, R.id.sort_text));
    }

    @Test
    public void withoutASessionTheMaterialsAreRefused() {
        // Opening the route without signing in makes the server refuse the list, and the
        // session-expired message is shown in the window.
        ShareHelperActivity helper = route();
        waitFor(() -> shown(helper.getWindow().getDecorView(), "登录已失效，请重新登录") != null);
    }

    @Test
    public void imagesAreCopiedSavedAndHandedToWeChatAndTheShareCounts() throws Exception {
        playWeChat();
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        // All three materials must be loaded, because positions 1 and 2 are used below.
        waitFor(() -> page.adapter.getData().size() == 3);
        // Position 1 is the picture material M1.
        item(page, 1).findViewById(R.id.share_btn).performClick();
        // "文字、图片复制保存成功": the user goes on
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // The material's text is put on the clipboard before any picture is fetched.
        ClipboardManager clipboard = (ClipboardManager) helper.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早安！新的一天，从一份保障开始。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // each picture in turn is downloaded and saved, then WeChat is opened
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Collects each saved path so the end of the loop can check that no two files shared a
        // path.
        List<String> saved = new ArrayList<>();
        // The downloads run one at a time in this order: each result handed back starts the next
        // download.
        for (String name : new String[] {"sh_morning.png", "sh_health.png", "sh_poster.png"}) {
            // Each picture is downloaded by a DownLoadActivity started for a result, with the
            // file's server URL in "url".
            ShadowActivity.IntentForResult started = shadowOf(helper).getNextStartedActivityForResult();
            assertEquals(server.url() + "/files/" + name, started.intent.getStringExtra("url"));
            DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, started.intent).setup().get();
            // The download screen finishes itself once the file is written.
            waitFor(download::isFinishing);
            Intent result = shadowOf(download).getResultIntent();
            // The saved file must match the server's file byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs", "server", "files", name)),
                    Files.readAllBytes(Paths.get(result.getStringExtra("downLoadPath"))));
            saved.add(result.getStringExtra("downLoadPath"));
            // Handing the result back is what moves the helper on to the next picture, or on to
            // the chat app after the last one.
            shadowOf(helper).receiveResult(started.intent, shadowOf(download).getResultCode(), result);
            idle();
        }
        // Three distinct paths, so no picture overwrote another.
        assertEquals(3, new java.util.HashSet<>(saved).size());
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        // After the last picture, the chat app's launcher activity is started.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(helper).getNextStartedActivity().getComponent().getClassName());

        // the share counts: on the item and in the totals
        waitFor(() -> ((ShareHelper) page.adapter.getData().get(1)).shareTimes == 13);
        // The share total goes from 2 to 3 and the sharing-days total from 0 to 1 after this
        // share.
        waitFor(() -> "3".equals(text(helper, R.id.share_count_text)));
        assertEquals("1", text(helper, R.id.sharing_days_text));

        // a video ends the same way: saved to the gallery, "下载完毕", WeChat opened
        item(page, 2).findViewById(R.id.share_btn).performClick();
        // A video asks for the same confirmation before it is downloaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        ShadowActivity.IntentForResult started = shadowOf(helper).getNextStartedActivityForResult();
        DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, started.intent).setup().get();
        waitFor(download::isFinishing);
        byte[] video = Files.readAllBytes(Paths.get("stubs", "server", "files", "sh_intro.mp4"));
        // The video is also copied into Pictures/fqyf on external storage, under the same file
        // name as the download.
        File copy = new File(Environment.getExternalStorageDirectory(), "Pictures/fqyf/"
                + new File(shadowOf(download).getResultIntent().getStringExtra("downLoadPath")).getName());
        assertArrayEquals(video, Files.readAllBytes(copy.toPath()));
        // Resets the toasts so the next assertion proves a new toast was shown for the video.
        ShadowToast.reset();
        shadowOf(helper).receiveResult(started.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        idle();
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureMaterialWithoutPicturesHasOnlyItsTextCopied() {
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() == 3);
        // M1 as the server sends it with no pictures left
        ((ShareHelper) page.adapter.getData().get(1)).getImages().clear();
        // With its picture list emptied, the material still asks for confirmation.
        item(page, 1).findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) helper.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早安！新的一天，从一份保障开始。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the text is copied: no download screen is started.
        assertNull(shadowOf(helper).getNextStartedActivityForResult());
    }

    @Test
    public void aSinglePictureBecomesACardPosterAndAnArticleALink() throws Exception {
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() == 3);
        // the poster: the picture with the user's card under it, drawn, uploaded and handed to the share screen
        item(page, 0).findViewById(R.id.share_btn).performClick();
        // Drawing and uploading the poster happen asynchronously, so the share screen starts only
        // afterwards.
        waitFor(() -> shadowOf(helper).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadowOf(helper).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The share screen offers the two sharing targets and a download of the image.
        assertArrayEquals(new String[] {"wx", "pyq", "ShareHelperDownloadImage"}, share.intent.getStringArrayExtra("target"));
        Share.Image poster = share.intent.getParcelableExtra("share_data");
        // The poster is the uploaded image, with a server URL whose name contains "IMG_".
        assertTrue(poster.image, poster.image.startsWith(server.url() + "/uploads/") && poster.image.contains("IMG_"));
        ClipboardManager clipboard = (ClipboardManager) helper.getSystemService(Context.CLIPBOARD_SERVICE);
        // The material's text is copied along with the poster.
        assertEquals("早安，愿你被世界温柔以待，也被保障温柔守护。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the share screen answers with the platform chosen (its own intent back): the share counts
        shadowOf(helper).receiveResult(share.intent, Activity.RESULT_OK, new Intent(share.intent).putExtra("target", "pyq"));
        // A share is counted only after the share screen reports a platform.
        waitFor(() -> ((ShareHelper) page.adapter.getData().get(0)).shareTimes == 31);
        // Drops the queued intents so the article's screens can be read without earlier ones in
        // the way.
        forgetStarted(helper);

        // an article: its text opens from a cached page, and it is shared as a link
        tab(helper, "热点文章").performClick();
        // Runs the tab change before the current fragment is read.
        idle();
        ShareHelperFragment articles = page(helper);
        // This column holds one article.
        waitFor(() -> articles.adapter.getData().size() == 1);
        // Tapping the link opens WebActivity on a local file written from the article's text.
        item(articles, 0).findViewById(R.id.link_layout).performClick();
        waitFor(() -> shadowOf(helper).peekNextStartedActivity() != null);
        Intent web = shadowOf(helper).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The "url" extra holds a file address, so its path is read straight from disk.
        String html = new String(Files.readAllBytes(Paths.get(Uri.parse(web.getStringExtra("url")).getPath())), "UTF-8");
        assertTrue(html, html.contains("<title>一家人都该有的五类保障</title>") && html.contains("意外险、医疗险"));

        // Sharing an article starts the share screen with a web page instead of an image.
        item(articles, 0).findViewById(R.id.share_btn).performClick();
        Share.Webpage link = shadowOf(helper).getNextStartedActivityForResult().intent.getParcelableExtra("share_data");
        // The link points at the article detail page, with the article's API address URL-encoded
        // into its "url" parameter.
        assertEquals("https://api.example/friends/articleDetail?url="
                + URLEncoder.encode("https://api.example/api/assistants/article?id=M6", "UTF-8"), link.link);
        assertEquals("一家人都该有的五类保障", link.title);
    }

    @Test
    public void favouritesAreKeptAndListedAndAStaleOneIsRefused() {
        ShareHelperActivity helper = open();
        ShareHelperFragment page = page(helper);
        waitFor(() -> page.adapter.getData().size() == 3);
        // Position 0 is M2 and position 1 is M1; each tap marks the item collected once the server
        // agrees.
        item(page, 0).findViewById(R.id.collect_btn).performClick();
        waitFor(() -> ((ShareHelper) page.adapter.getData().get(0)).isCollent == 1);
        item(page, 1).findViewById(R.id.collect_btn).performClick();
        waitFor(() -> ((ShareHelper) page.adapter.getData().get(1)).isCollent == 1);

        ShareHelperFavoriteActivity favourites = openFavourites(helper);
        ShareHelperFavoriteFragment kept = (ShareHelperFavoriteFragment) favouritePage(favourites);
        waitFor(() -> kept.adapter.getData().size() > 0);
        // The favourites screen lists M1 before M2.
        assertEquals(List.of("M1", "M2"), ids(kept.adapter.getData()));
        // unfavourite M2 there
        item(kept.getBinding().recyclerView, 1).findViewById(R.id.collect_btn).performClick();
        // Un-collecting on the favourites screen clears the flag on that screen's copy of the
        // item.
        waitFor(() -> ((ShareHelper) kept.adapter.getData().get(1)).isCollent == 0);
        // A newly opened favourites screen reloads from the server, so M2 is gone.
        ShareHelperFavoriteFragment again = (ShareHelperFavoriteFragment) favouritePage(openFavourites(helper));
        waitFor(() -> again.adapter.getData().size() > 0);
        assertEquals(List.of("M1"), ids(again.adapter.getData()));

        // the main list still shows M2 kept: taking it out again is refused
        item(page, 0).findViewById(R.id.collect_btn).performClick();
        // The main list's copy of M2 still shows it collected; un-collecting it again is refused
        // by the server with a toast.
        waitFor(() -> "未收藏该素材".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the local flag unchanged.
        assertEquals(1, ((ShareHelper) page.adapter.getData().get(0)).isCollent);
    }

    @Test
    public void searchShowsHotWordsThenHighlightedResultsAndKeepsTheHistory() {
        ShareHelperActivity helper = open();
        SearchActivity2 search = openSearch(helper);
        ChipGroup hot = search.findViewById(R.id.hot_chip_group);
        // Hot words come from the server.
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals(List.of("重疾险", "早安", "医疗险"), texts(hot));
        // With no searches yet, the history group is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.history_chip_group).getVisibility());

        EditText input = search.findViewById(R.id.search_input);
        input.setText("早安");
        // The keyboard's search action runs the search; no button is tapped.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results list is the current fragment of the search fragment's tab host.
        ShareHelperFragment results = (ShareHelperFragment) ((SearchShareHelperFragment) search.currentFragment).tabHost.getCurrentFragment();
        waitFor(() -> results.adapter.getData().size() > 0);
        // Only materials whose text contains the keyword are returned, in the order M2 then M1.
        assertEquals(List.of("M2", "M1"), ids(results.adapter.getData()));
        Spanned content = (Spanned) ((TextView) item(results.getBinding().recyclerView, 1).findViewById(R.id.content)).getText();
        ForegroundColorSpan[] marks = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        // Exactly one coloured span, and it covers the keyword itself.
        assertEquals(1, marks.length);
        assertEquals("早安", content.subSequence(content.getSpanStart(marks[0]), content.getSpanEnd(marks[0])).toString());

        // no material matches: the empty page
        input.setText("养老");
        // A keyword that matches nothing shows the empty layout instead of a list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getBinding().emptyLayout.getRoot().getVisibility() == View.VISIBLE);

        // the next search screen: the keywords searched are in the history, the latest first, and count for the hot words
        SearchActivity2 next = openSearch(helper);
        // The history is read when the search screen is created, so a new screen is needed to see
        // it.
        ChipGroup history = next.findViewById(R.id.history_chip_group);
        // The latest keyword comes first.
        assertEquals(List.of("养老", "早安"), texts(history));
        ChipGroup hotNow = next.findViewById(R.id.hot_chip_group);
        // Searched keywords count toward the hot words, which are reloaded from the server.
        waitFor(() -> texts(hotNow).contains("养老"));
    }

    @Test
    public void theBusinessCardLoadsIsCheckedAndSavedAndPreviews() throws Exception {
        // The card screen's intent is kept so it can be reopened later to check what was saved.
        Intent intent = fromTheMenu(R.id.settings_item);
        ShareHelperSettingsActivity card = Robolectric.buildActivity(ShareHelperSettingsActivity.class, intent).setup().get();
        // settings is set once the card has loaded from the server.
        waitFor(() -> card.settings != null);
        assertEquals("张伟", text(card, R.id.carte_name_text));
        assertEquals("资深保险顾问 从业5年", text(card, R.id.preview_title_text));

        EditText name = card.findViewById(R.id.carte_name_text);
        name.setText("");
        // An empty name is refused at once, before any request.
        card.findViewById(R.id.save_button).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("张伟（资深顾问）");
        ((EditText) card.findViewById(R.id.carte_mobile_text)).setText("1380000");
        // A seven-digit mobile number is refused as invalid.
        card.findViewById(R.id.save_button).performClick();
        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

        // a new avatar from the gallery (the host's part), uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ShareHelperSettingsActivity.CAMERA_AND_STORAGE_PERMISSIONS);
        // With the permissions granted, the avatar button opens the picture selector for a result.
        card.findViewById(R.id.avatar_upload_button).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        File picture = new File(card.getCacheDir(), "me.png");
        Files.write(picture.toPath(), Files.readAllBytes(Paths.get("stubs", "server", "files", "avatar.png")));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        media.setCompressed(true);
        shadowOf(card).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The picked avatar is uploaded, and the card's icon becomes the server URL.
        waitFor(() -> card.settings.icon.startsWith(server.url() + "/uploads/"));

        ((EditText) card.findViewById(R.id.carte_mobile_text)).setText("13800000009");
        ((SwitchButton) card.findViewById(R.id.sign_switch)).setChecked(true);
        // A valid save finishes the card screen.
        card.findViewById(R.id.save_button).performClick();
        waitFor(card::isFinishing);

        // Reopening with the same intent reloads the card from the server, which proves the save.
        ShareHelperSettingsActivity saved = Robolectric.buildActivity(ShareHelperSettingsActivity.class, intent).setup().get();
        waitFor(() -> saved.settings != null);
        assertEquals("张伟（资深顾问）", text(saved, R.id.carte_name_text));
        assertEquals("13800000009", text(saved, R.id.carte_mobile_text));
        assertEquals(card.settings.icon, saved.settings.icon);
        // The signature editor shows because the signature switch was saved as on.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.sign_edit).getVisibility());

        // the preview of the card saved, started by its own intent
        ShareHelperPbcPreviewActivity preview = Robolectric.buildActivity(ShareHelperPbcPreviewActivity.class, new Intent()
                .putExtra("data", saved.settings).putExtra("url", server.url() + "/files/sh_poster.png")).setup().get();
        // The preview draws the card passed in its "data" extra.
        assertEquals("张伟（资深顾问）", text(preview, R.id.name_view));
        assertEquals("13800000009", text(preview, R.id.mobile_view));
        assertEquals("资深保险顾问 从业5年", text(preview, R.id.title_view));
    }

    @Test
    public void aBusinessCardThatCouldNotLoadIsNeitherChangedNorSaved() {
        Intent intent = fromTheMenu(R.id.settings_item);
        // Stopping the server before the card screen is built means the card never loads.
        server.stop();
        ShareHelperSettingsActivity card = Robolectric.buildActivity(ShareHelperSettingsActivity.class, intent).setup().get();
        ((SwitchButton) card.findViewById(R.id.sign_switch)).setChecked(true);
        // With no card loaded, saving neither sends nor finishes the screen.
        card.findViewById(R.id.save_button).performClick();
        assertFalse(card.isFinishing());
    }

    @Test
    public void theGuideOpensInTheWebPage() {
        // The guide menu item starts WebActivity on the guide address.
        Intent web = fromTheMenu(R.id.guide_item);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/apps/userGuide", web.getStringExtra("url"));
    }

    private ShareHelperActivity open() {
        // Signs in before the route so the server accepts the list requests.
        signIn("zhangwei", "Abc12345");
        return route();
    }

    /** The share helper as its route opens it. */
    private ShareHelperActivity route() {
        // The route is handed to ActionProxyActivity as its "Action" extra, and the proxy starts
        // the helper.
        ActionProxyActivity proxy = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "dldyr://share_helper")).setup().get();
        Intent intent = shadowOf(proxy).getNextStartedActivity();
        ShareHelperActivity helper = Robolectric.buildActivity(ShareHelperActivity.class, intent).setup().get();
        // fragment is set once the helper has built its column tabs.
        waitFor(() -> helper.fragment != null);
        idle();
        // Drops the intents started while opening so tests read only their own.
        forgetStarted(helper);
        return helper;
    }

    /** Taps the header icon with this picture. */
    /** The share helper's menu: the item tapped, the screen it starts. */
    private Intent fromTheMenu(int item) {
        // The menu lives behind the header icon with this drawable.
        ShareHelperActivity helper = open();
        menu(helper, R.mipmap.share_helper_menu_icon);
        // Each menu item is in the popup window the icon opens.
        popup().findViewById(item).performClick();
        return shadowOf(helper).getNextStartedActivity();
    }

    /**
     * Finds the icon by its drawable, then climbs to the nearest ancestor with a click listener,
     * since the tap may be handled by a container; a missing icon or ancestor throws
     * NullPointerException.
     */
    private static void menu(ShareHelperActivity helper, int icon) {
        View found = icon(helper.getWindow().getDecorView(), icon);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /**
     * Depth-first search that matches an ImageView by the resource its drawable was created from,
     * as recorded by Robolectric; returns null when none matches.
     */
    private static View icon(View view, int icon) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == icon) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = icon(((ViewGroup) view).getChildAt(i), icon);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The favourites screen is built from the intent the collect icon started, and the looper is
     * idled so its first load is sent.
     */
    private ShareHelperFavoriteActivity openFavourites(ShareHelperActivity helper) {
        menu(helper, R.mipmap.share_helper_menu_collect_icon);
        Intent intent = shadowOf(helper).getNextStartedActivity();
        ShareHelperFavoriteActivity favourites = Robolectric.buildActivity(ShareHelperFavoriteActivity.class, intent).setup().get();
        idle();
        return favourites;
    }

    /**
     * The list shown is the current page of the tab root fragment tagged "tabRoot".
     */
    private static Fragment favouritePage(ShareHelperFavoriteActivity favourites) {
        return ((RootFragment) favourites.getSupportFragmentManager().findFragmentByTag("tabRoot")).getCurrentFragment();
    }

    /**
     * The search screen is built from the intent the search icon started, and idled so its first
     * requests are sent.
     */
    private SearchActivity2 openSearch(ShareHelperActivity helper) {
        menu(helper, R.mipmap.share_helper_search_icon);
        Intent intent = shadowOf(helper).getNextStartedActivity();
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class, intent).setup().get();
        idle();
        return search;
    }

    /**
     * Reads each child's text in order; every child must be a TextView.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Forgets the screens started so far. */
    private static void forgetStarted(Activity activity) {
        // Plain and for-result starts are queued separately, so each pass pops one entry from each
        // queue.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        // Drains for-result entries still left after the plain queue is empty.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The content of the popup window shown last. */
    private static View popup() {
        // Reads the content of the last popup window shown anywhere in the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The list's item view at this position, laid out as the user sees it. */
    private static View item(ShareHelperFragment page, int position) {
        return item(page.getBinding().recyclerView, position);
    }

    /**
     * Idles first so pending adapter updates are applied before the rows are bound.
     */
    private static View item(RecyclerView list, int position) {
        idle();
        // An exact 1080 by 4000 size makes the list bind enough rows for the positions used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A row that has not been laid out has no view holder, and reading its itemView then
        // throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ShareHelperFragment page(ShareHelperActivity helper) {
        // The current column's page from the helper's tab host.
        return (ShareHelperFragment) helper.fragment.getCurrentFragment();
    }

    private static List<String> ids(ShareHelperFragment page) {
        return ids(page.adapter.getData());
    }

    /**
     * Every item must be a ShareHelper; its id is read directly.
     */
    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((ShareHelper) item).id);
        }
        return ids;
    }

    private static String text(Activity helper, int id) {
        return ((TextView) helper.findViewById(id)).getText().toString();
    }

    private static View tab(ShareHelperActivity helper, String title) {
        // Finds the view showing this title and returns the view that takes its tap.
        return tappable(shown(helper.getWindow().getDecorView(), title));
    }

    private static void idle() {
        // Runs everything queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
