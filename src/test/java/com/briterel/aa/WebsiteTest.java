/*
 * Runs the micro-site screens end to end under Robolectric: each test signs in, opens
 * WebsiteHomeActivity, reaches an editor through the settings panel and then checks the saved
 * result by loading the site again. Activities started by a tap are not run on their own. The test
 * takes the recorded Intent from the activity's shadow, builds the target activity with it, and,
 * where a result is expected, hands that activity's result intent back through receiveResult.
 * Asynchronous loading and saving are awaited with waitFor on a view state or on the latest toast
 * text. ShadowToast is reset wherever an earlier success toast with the same text would otherwise
 * satisfy the wait.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebsiteCategoryActivity;
import com.briterel.aa.ui.activities.WebsiteChooseProductActivity;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.aa.ui.activities.WebsiteHomeActivity;
import com.briterel.aa.ui.activities.WebsiteProductActivity;
import com.briterel.aa.ui.fragments.website.WebsiteContentFragment;
import com.briterel.aa.ui.fragments.website.WebsiteEditFragment;
import com.briterel.aa.ui.fragments.website.WebsiteHomeFragment;
import com.briterel.aa.ui.fragments.website.WebsiteProductFragment;
import com.briterel.aa.ui.fragments.website.WebsiteSettingsFragment;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;
import com.briterel.widget.actionbar.HeaderLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The micro website. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteTest extends AppTest {

    /** The site with its banners, tools and first category's products; share opens the share panel. */
    @Test
    public void theSiteShowsItsCategoriesAndProductsAndIsShared() {
        // The account used here has a site; the account in the second test has none.
        signIn("zhangwei", "Abc12345");
        // openSite returns only after the bottom menu is visible, so the preview header and tool
        // row read below are already filled.
        WebsiteHomeActivity home = openSite();
        WebsiteHomeFragment site = (WebsiteHomeFragment) home.homeFragment;
        assertEquals("张伟的保险小站", site.preview.header.websiteName);
        assertEquals(2, site.toolsLayout.getChildCount());
        assertEquals("保单托管", ((TextView) site.toolsLayout.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, site.banner.getVisibility());
        // shownProducts polls until the current tab's content fragment holds exactly 3 products,
        // so a wrong count makes the wait time out rather than fail an assert.
        WebsiteContentFragment list = shownProducts(site, 3);
        assertEquals("守护星重疾险|康乐e生重疾险|小神童少儿重疾险", names(list));

        home.shareButton.performClick();
        // The share Intent is only recorded and taken from the shadow; ShareActivity itself is
        // never run.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share_data extra carries a Share.Webpage parcel, whose title and link are checked
        // against the site.
        Share.Webpage page = share.getParcelableExtra("share_data");
        assertEquals("张伟的保险小站", page.title);
        assertEquals("https://portal.example/site/W001", page.link);
    }

    /** A user without a site gets the failure. */
    @Test
    public void aUserWithoutASiteSeesTheFailure() {
        signIn("lina", "Lina2024");
        // Built directly rather than through openSite, because openSite waits for the bottom menu,
        // and on a failed load that menu stays INVISIBLE, as asserted below.
        WebsiteHomeActivity home = Robolectric.buildActivity(WebsiteHomeActivity.class).setup().get();
        // The failure is shown as the text of the action bar's centre title.
        TextView title = ((HeaderLayout) home.findViewById(R.id.common_actionbar)).centerContainer.findViewById(R.id.title);
        waitFor(() -> "加载失败".contentEquals(title.getText()));
        assertEquals(View.INVISIBLE, home.bottomMenu.getVisibility());
    }

    /** A new colour theme and two more tools (at most 4) are saved and shown on the next visit. */
    @Test
    public void theColourThemeAndTheToolbarAreSaved() {
        signIn("zhangwei", "Abc12345");
        WebsiteHomeActivity home = openSite();
        // Children of the settings panel, as these tests use them: 1 colours, 2 name, 3 banners, 4
        // tools, 5 categories, 6 products, 7 share card.
        ViewGroup panel = openSettings(home);
        panel.getChildAt(1).performClick();
        // editPanel idles the main looper first, so the fragment the click added is attached
        // before it is looked up by its tag.
        WebsiteEditFragment colors = editPanel(home);
        waitFor(() -> colors.adapter.getItemCount() == 4);
        // The swatch list is the second child of the edit panel's content layout; the tool editor
        // below uses the same slot for its list.
        RecyclerView swatches = (RecyclerView) colors.contentLayout.getChildAt(1);
        // Picking the third swatch (position 2) is what makes the reopened site carry the main
        // colour asserted later.
        swatches.findViewHolderForAdapterPosition(2).itemView.performClick();
        colors.requireView().findViewById(R.id.submit).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        panel.getChildAt(4).performClick();
        WebsiteEditFragment tools = editPanel(home);
        RecyclerView toolList = (RecyclerView) tools.contentLayout.getChildAt(1);
        // Each addTool call appends one tool before the trailing add cell: 2 tools + add cell = 3
        // items, then 4, then 5, as asserted next.
        addTool(home, toolList, 2);
        addTool(home, toolList, 3);
        assertEquals(5, toolList.getAdapter().getItemCount());
        // A further tap on the add cell, now at position 4, is refused with a toast, because the
        // limit of 4 tools is reached.
        toolList.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("最多只能添加4个工具", ShadowToast.getTextOfLatestToast());
        // Cleared so that the wait below matches the save's toast and not the refusal just shown.
        ShadowToast.reset();
        tools.requireView().findViewById(R.id.submit).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh WebsiteHomeActivity loads the site again, so these checks prove the server kept
        // the changes, not only the edit panel.
        WebsiteHomeFragment again = (WebsiteHomeFragment) openSite().homeFragment;
        assertEquals("#2BAA6B", again.preview.header.theme.mainColor);
        assertEquals(4, again.toolsLayout.getChildCount());
        // The fourth tool (index 3) is the second one added, the system tool at position 3.
        assertEquals("保费测算", ((TextView) again.toolsLayout.getChildAt(3).findViewById(R.id.title)).getText().toString());
    }

    /** The site is renamed; an empty name is refused by the dialog. */
    @Test
    public void theSiteIsRenamedAndAnEmptyNameIsRefused() {
        signIn("zhangwei", "Abc12345");
        WebsiteHomeActivity home = openSite();
        // Child 2 opens the name dialog, prefilled with the current site name.
        openSettings(home).getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input);
        assertEquals("张伟的保险小站", input.getText().toString());
        input.setText("");
        // An empty name is refused with a toast, and the same dialog and input are used for the
        // valid attempt that follows.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请填写网站名称", ShadowToast.getTextOfLatestToast());

        input.setText("张伟保险工作室");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new name is read from a newly opened site, so it must come from the server.
        assertEquals("张伟保险工作室", ((WebsiteHomeFragment) openSite().homeFragment).preview.header.websiteName);
    }

    /** The WeChat share card (text and uploaded icon) and a banner's link are saved; bad input is refused; with every banner deleted one is added. */
    @Test
    public void theShareCardAndABannerAreEdited() throws Exception {
        signIn("zhangwei", "Abc12345");
        WebsiteHomeActivity home = openSite();
        ViewGroup panel = openSettings(home);
        // Child 7 starts a WebsiteEditActivity for the share card; started() checks the target
        // class and returns its Intent for building.
        panel.getChildAt(7).performClick();
        WebsiteEditActivity share = Robolectric.buildActivity(WebsiteEditActivity.class, started(home, WebsiteEditActivity.class)).setup().get();
        assertEquals("专业保险规划，一对一服务", share.input.getText().toString());
        share.input.setText("");
        share.findViewById(R.id.submit).performClick();
        // The empty description is refused before any picture is checked.
        assertEquals("请填写分享内容", ShadowToast.getTextOfLatestToast());
        share.input.setText("十年从业，家庭保障规划");
        // pickPicture returns only once the icon has been uploaded, so the submit that follows
        // sends a server URL.
        pickPicture(share);
        share.findViewById(R.id.submit).performClick();
        // Finishing the activity is the only success signal for the share card; no toast is
        // awaited here.
        waitFor(share::isFinishing);

        panel.getChildAt(3).performClick();
        WebsiteEditActivity banners = Robolectric.buildActivity(WebsiteEditActivity.class, started(home, WebsiteEditActivity.class)).setup().get();
        assertEquals(2, banners.adapter.getData().size());
        RecyclerView list = banners.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition finds holders only for rows that have been laid out, so
        // the list is measured and laid out before each lookup.
        laidOut(list);
        assertTrue(shown(list, "+ 添加Banner") != null);
        // Adapter positions count header views first, so the first banner sits at
        // getHeaderLayoutCount(); with one header that is position 1.
        list.findViewHolderForAdapterPosition(banners.adapter.getHeaderLayoutCount()).itemView.performClick();
        // The tapped banner opens its own editor for a result, which the test builds from the
        // recorded request.
        ShadowActivity.IntentForResult request = shadowOf(banners).getNextStartedActivityForResult();
        WebsiteEditActivity banner = Robolectric.buildActivity(WebsiteEditActivity.class, request.intent).setup().get();
        assertEquals("https://portal.example/act/spring", banner.input.getText().toString());
        // A link without an http or https scheme is refused with the toast checked next.
        banner.input.setText("portal.example/act/summer");
        banner.findViewById(R.id.submit).performClick();
        assertEquals("跳转链接地址必须是http或者https开头", ShadowToast.getTextOfLatestToast());
        banner.input.setText("https://portal.example/act/summer");
        banner.findViewById(R.id.submit).performClick();
        // A valid link finishes the banner editor at once; the banner list saves only after it
        // receives the result, hence the wait for the toast.
        assertTrue(banner.isFinishing());
        shadowOf(banners).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(banner).getResultIntent());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        WebsiteHomeFragment site = (WebsiteHomeFragment) openSite().homeFragment;
        assertEquals("十年从业，家庭保障规划", site.preview.header.wechatShareDescribe);
        // The uploaded icon must resolve to the server's uploads path, not to the local file that
        // was picked.
        assertTrue(site.preview.header.wechatShareIcon.startsWith(server.url() + "/uploads/"));
        assertEquals("https://portal.example/act/summer", site.preview.header.banner.get(0).link);
        // Editing a link keeps both banners; the count is unchanged.
        assertEquals(2, site.preview.header.banner.size());

        // both banners selected and deleted: the site has none, and one is added through "+ 添加Banner"
        tappable(shown(banners.getWindow().getDecorView(), "选择")).performClick();
        // The "选择" tap above switches the list to selection mode, so each tap here selects a
        // banner instead of opening its editor.
        for (int i = 0; i < 2; i++) {
            // The list is laid out again before each tap, so the holder lookup works on the
            // current rows.
            laidOut(list);
            list.findViewHolderForAdapterPosition(banners.adapter.getHeaderLayoutCount() + i).itemView.performClick();
        }
        // Cleared because the earlier banner save left the same success text as the latest toast.
        ShadowToast.reset();
        banners.findViewById(R.id.submit).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After deletion the list is laid out again, so the add entry can be found among the
        // redrawn rows.
        laidOut(list);
        tappable(shown(list, "+ 添加Banner")).performClick();
        ShadowActivity.IntentForResult add = shadowOf(banners).getNextStartedActivityForResult();
        WebsiteEditActivity added = Robolectric.buildActivity(WebsiteEditActivity.class, add.intent).setup().get();
        // A new banner gets its picture before its link; the link is then set and submitted.
        pickPicture(added);
        added.input.setText("https://portal.example/act/new");
        added.findViewById(R.id.submit).performClick();
        // Cleared before the result is handed back, so the wait matches the save triggered by this
        // result.
        ShadowToast.reset();
        shadowOf(banners).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(added).getResultIntent());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        WebsiteHomeFragment now = (WebsiteHomeFragment) openSite().homeFragment;
        // After deleting both banners and adding one, the reopened site has exactly one, carrying
        // the new link.
        assertEquals(1, now.preview.header.banner.size());
        assertEquals("https://portal.example/act/new", now.preview.header.banner.get(0).link);
    }

    /** Each banner deleted from its own edit screen, the last one too; the site keeps none. */
    @Test
    public void theLastBannerIsDeletedFromItsEditScreen() {
        signIn("zhangwei", "Abc12345");
        WebsiteHomeActivity home = openSite();
        openSettings(home).getChildAt(3).performClick();
        WebsiteEditActivity banners = Robolectric.buildActivity(WebsiteEditActivity.class, started(home, WebsiteEditActivity.class)).setup().get();
        RecyclerView list = banners.findViewById(R.id.recyclerView);
        // Two passes delete the two banners, one per pass.
        for (int i = 0; i < 2; i++) {
            laidOut(list);
            // Each pass opens the first banner row, because the previous pass removed the row that
            // was first.
            list.findViewHolderForAdapterPosition(banners.adapter.getHeaderLayoutCount()).itemView.performClick();
            ShadowActivity.IntentForResult request = shadowOf(banners).getNextStartedActivityForResult();
            WebsiteEditActivity banner = Robolectric.buildActivity(WebsiteEditActivity.class, request.intent).setup().get();
            // The delete button finishes the banner editor with a result, and the banner list acts
            // on it once it is received.
            banner.findViewById(R.id.tvDelete).performClick();
            // Cleared each pass so that the second pass cannot match the first pass's toast.
            ShadowToast.reset();
            shadowOf(banners).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(banner).getResultIntent());
            waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Checked on a freshly loaded site: deleting the last banner leaves the site with none.
        assertEquals(0, ((WebsiteHomeFragment) openSite().homeFragment).preview.header.banner.size());
    }

    /** A category is added, one renamed, one deleted, sub-categories turned off; the site shows them; an empty name is refused. */
    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        signIn("zhangwei", "Abc12345");
        WebsiteHomeActivity home = openSite();
        openSettings(home).getChildAt(5).performClick();
        WebsiteCategoryActivity categories = Robolectric.buildActivity(WebsiteCategoryActivity.class,
                started(home, WebsiteCategoryActivity.class)).setup().get();
        RecyclerView main = categories.findViewById(R.id.mainCategoryRecyclerView);
        // The category screen starts with 4 rows; the add below makes it 5.
        assertEquals(4, main.getAdapter().getItemCount());

        // The add control is on row 3; its name dialog is filled by nameDialog.
        categoryRow(main, 3).findViewById(R.id.addCategory).performClick();
        // An empty category name is refused with a toast.
        nameDialog("");
        assertEquals("分类名不能为空", ShadowToast.getTextOfLatestToast());
        nameDialog("寿险");
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, main.getAdapter().getItemCount());

        // Menu option1 puts the rows into rename mode (the edit control is used) and option0 into
        // delete mode (the delete control is used).
        editMenu(categories, R.id.option1);
        categoryRow(main, 1).findViewById(R.id.edit).performClick();
        nameDialog("住院医疗");
        // finishEditing saves the rename before the delete mode is entered.
        finishEditing(categories);

        editMenu(categories, R.id.option0);
        categoryRow(main, 2).findViewById(R.id.delete).performClick();
        finishEditing(categories);
        ShadowToast.reset();
        // Tapping this text turns sub-categories off; the reopened site reports it as navBtnStyle
        // 2.
        categories.noSubcategoriesText.performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        WebsiteHomeFragment site = (WebsiteHomeFragment) openSite().homeFragment;
        // The tab names are joined with "|" so that order and content are checked in one
        // comparison.
        assertEquals("重疾险|住院医疗|寿险", site.preview.tabs.stream().map(t -> t.name).collect(Collectors.joining("|")));
        assertEquals(2, site.preview.header.navBtnStyle);
    }

    /** A category's products; one pinned to the top, one deleted, an external one added (with its picture). */
    @Test
    public void productsArePinnedDeletedAndAddedFromOutside() throws Exception {
        signIn("zhangwei", "Abc12345");
        // openProducts goes through settings child 6 to the product screen.
        WebsiteProductActivity products = openProducts();
        WebsiteProductFragment list = shownProducts(products, 3);
        assertEquals("守护星重疾险|康乐e生重疾险|小神童少儿重疾险", productNames(list));
        // The pin icon on row 2 moves that product to the top: [A, B, C] becomes [C, A, B].
        productRow(list, 2).findViewById(R.id.iv).performClick();
        waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小神童少儿重疾险|守护星重疾险|康乐e生重疾险", productNames(list));

        // Selection mode: tapping row 1 selects one product, and the delete label shows the count.
        list.chooseTextView.performClick();
        productRow(list, 1).performClick();
        assertEquals("删除(1)", list.deleteTextView.getText().toString());
        list.deleteTextView.performClick();
        // Deletion waits for confirmation in an alert, and the list drops to 2 items once the
        // server has answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor(() -> list.adapter.getData().size() == 2);
        // Leaves selection mode, so that the header tap below opens the add options.
        list.cancelTextView.performClick();

        list.headerView.performClick();
        // Option 1 of the header's dialog opens the editor for an outside product; the next test
        // uses option 0 for the library.
        ShadowDialog.getLatestDialog().findViewById(R.id.option1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(products).getNextStartedActivityForResult();
        WebsiteEditActivity external = Robolectric.buildActivity(WebsiteEditActivity.class, request.intent).setup().get();
        String[] values = {"家财综合险", "房屋及室内财产保障", "https://portal.example/ext/home", "88"};
        // The editor's four inputs are filled in order from the values array.
        for (int i = 0; i < values.length; i++) {
            external.inputs[i].setText(values[i]);
        }
        external.findViewById(R.id.submit).performClick();
        // A product without a picture is refused even though every input is filled.
        assertEquals("请上传产品图片", ShadowToast.getTextOfLatestToast());
        pickPicture(external);
        external.findViewById(R.id.submit).performClick();
        waitFor(external::isFinishing);
        shadowOf(products).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(external).getResultIntent());
        // The outside product is placed first, ahead of the pinned one.
        assertEquals("家财综合险|小神童少儿重疾险|康乐e生重疾险", productNames(list));

        // Reopening the product screen shows the same three products, so the pin, the deletion and
        // the addition all reached the server.
        assertEquals("家财综合险|小神童少儿重疾险|康乐e生重疾险", productNames(shownProducts(openProducts(), 3)));
    }

    /** The library, filtered by type and tag and sorted; the products chosen are added to the category. */
    @Test
    public void libraryProductsAreFilteredSortedAndTheChoiceIsAdded() {
        signIn("zhangwei", "Abc12345");
        WebsiteProductActivity products = openProducts();
        WebsiteProductFragment list = shownProducts(products, 3);
        list.headerView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(products).getNextStartedActivityForResult();
        WebsiteChooseProductActivity choose = Robolectric.buildActivity(WebsiteChooseProductActivity.class, request.intent).setup().get();
        // Both adapters are created only after loading, so the wait checks for null before it
        // reads sizes.
        waitFor(() -> choose.productAdapter != null && choose.productAdapter.getData().size() == 4 && choose.sortAdapter != null);
        assertEquals("确定(4款产品)", choose.getBinding().sure.getText().toString());

        // Tab 2 narrows the library to two products; tab 0 returns to all four.
        choose.getBinding().tabLayout.getTabAt(2).select();
        waitFor(() -> "百万医疗险（2026版）|好医保中端医疗".equals(libraryNames(choose)));
        choose.getBinding().tabLayout.getTabAt(0).select();
        waitFor(() -> choose.productAdapter.getData().size() == 4);
        // The sort entry is triggered through its adapter's click listener, with no view, rather
        // than through a tapped row.
        choose.sortAdapter.getOnItemClickListener().onItemClick(choose.sortAdapter, null, 3);
        waitFor(() -> "综合意外险|百万医疗险（2026版）|老年意外险|好医保中端医疗".equals(libraryNames(choose)));
        // The tag at index 3 filters the sorted list down to two products, and their sorted order
        // is kept.
        choose.labelAdapter.getOnItemClickListener().onItemClick(choose.labelAdapter, null, 3);
        waitFor(() -> "综合意外险|老年意外险".equals(libraryNames(choose)));

        choose.getBinding().add.performClick();
        // Add with nothing chosen leaves the screen open.
        assertTrue(!choose.isFinishing());
        choose.productAdapter.getOnItemClickListener().onItemClick(choose.productAdapter, null, 0);
        choose.productAdapter.getOnItemClickListener().onItemClick(choose.productAdapter, null, 1);
        assertEquals("添加(2)", choose.getBinding().add.getText().toString());
        choose.getBinding().add.performClick();
        // The result carries the chosen product ids as a string list under the ProductBean extra.
        assertEquals(Arrays.asList("L006", "L007"), shadowOf(choose).getResultIntent().getStringArrayListExtra("ProductBean"));
        shadowOf(products).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // Products added from the library are put ahead of the three existing ones: 2 + 3 = 5.
        waitFor(() -> list.adapter.getData().size() == 5);
        assertEquals("综合意外险|老年意外险|守护星重疾险|康乐e生重疾险|小神童少儿重疾险", productNames(list));
    }

    private WebsiteProductActivity openProducts() {
        WebsiteHomeActivity home = openSite();
        openSettings(home).getChildAt(6).performClick();
        return Robolectric.buildActivity(WebsiteProductActivity.class, started(home, WebsiteProductActivity.class)).setup().get();
    }

    /**
     * Waits until the product screen's current list fragment has exactly count items, then returns
     * the current fragment of the first RootFragment it finds.
     */
    private static WebsiteProductFragment shownProducts(WebsiteProductActivity products, int count) {
        waitFor(() -> {
            for (Fragment fragment : products.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RootFragment && ((RootFragment) fragment).getCurrentFragment() instanceof WebsiteProductFragment) {
                    WebsiteProductFragment list = (WebsiteProductFragment) ((RootFragment) fragment).getCurrentFragment();
                    return list.adapter != null && list.adapter.getData().size() == count;
                }
            }
            // Returning false keeps waitFor polling until the fragment is attached.
            return false;
        });
        for (Fragment fragment : products.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RootFragment) {
                return (WebsiteProductFragment) ((RootFragment) fragment).getCurrentFragment();
            }
        }
        // Reached only when no RootFragment is attached once the wait is over.
        throw new AssertionError();
    }

    /**
     * Takes a data index, not an adapter position: with one header, index 2 is adapter position 3.
     */
    private static View productRow(WebsiteProductFragment list, int position) {
        laidOut(list.recyclerView);
        return list.recyclerView.findViewHolderForAdapterPosition(position + list.adapter.getHeaderLayoutCount()).itemView;
    }

    /**
     * Joins the product names in list order with "|", e.g. three products give "a|b|c".
     */
    private static String productNames(WebsiteProductFragment list) {
        return list.adapter.getData().stream().map(c -> c.productName).collect(Collectors.joining("|"));
    }

    private static String libraryNames(WebsiteChooseProductActivity choose) {
        return choose.productAdapter.getData().stream().map(r -> r.getName()).collect(Collectors.joining("|"));
    }

    /** The gallery (the host's part): the user grants access and picks one picture, which is uploaded. */
    private void pickPicture(WebsiteEditActivity edit) throws Exception {
        // Grants the permissions the edit screen asks for, so the icon tap opens the gallery at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WebsiteEditActivity.permissions);
        edit.iconView.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The fixture image is copied into the app's cache directory, so the picked path points to
        // a real file that can be uploaded.
        File picture = new File(edit.getCacheDir(), "photo.png");
        Files.write(picture.toPath(), Files.readAllBytes(Paths.get("stubs", "server", "files", "product.png")));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        media.setCompressed(true);
        // putIntentResult builds the gallery's result intent from the one LocalMedia, as if the
        // user had picked it.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The upload is finished once selectedImageUrl starts with the server's uploads path.
        waitFor(() -> edit.selectedImageUrl != null && edit.selectedImageUrl.startsWith(server.url() + "/uploads/"));
    }

    /**
     * Unlike productRow, this adds no header offset, since the category rows are addressed by raw
     * adapter position.
     */
    private static View categoryRow(RecyclerView list, int position) {
        laidOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out on a phone-sized screen, as the host does before a tap. */
    private static void laidOut(RecyclerView list) {
        // Idles the main looper first, so that pending adapter changes are applied before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // Width is exactly 1080 px; height is at most 2000 px, so the list takes only what its
        // rows need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        // Lays the list out at its measured height, which creates the view holders for the visible
        // rows.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Types the name into the category name dialog and saves it. */
    private static void nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
        // Advances the main looper's clock by 200 ms, so that delayed work posted by the click
        // runs before the caller reads toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void editMenu(WebsiteCategoryActivity categories, int option) {
        categories.editButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // Idles so that the chosen mode is applied to the rows before a row control is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void finishEditing(WebsiteCategoryActivity categories) {
        // Cleared first, so that the wait below cannot match an earlier "保存成功".
        ShadowToast.reset();
        // The edit button shows "完成" only while a mode is active; tapping it saves and ends the
        // mode.
        assertEquals("完成", categories.editButton.getText().toString());
        categories.editButton.performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Each call takes the next recorded Intent, so calls must follow their tap in the same
        // order as the starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the settings panel from the bottom menu. */
    private static ViewGroup openSettings(WebsiteHomeActivity home) {
        home.settingButton.performClick();
        // Idles so the settings fragment's view exists before the panel is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((WebsiteSettingsFragment) home.settingsFragment).requireView().findViewById(R.id.setting_panel);
    }

    private static WebsiteEditFragment editPanel(WebsiteHomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        // The edit panel is found by its fragment tag "edit"; the cast fails if another fragment
        // holds that tag.
        return (WebsiteEditFragment) home.getSupportFragmentManager().findFragmentByTag("edit");
    }

    /** Taps the add cell, picks the system tool at this position and hands the choice back. */
    private static void addTool(WebsiteHomeActivity home, RecyclerView toolList, int position) {
        // The last cell of the tool list is the add cell, whatever the count.
        toolList.findViewHolderForAdapterPosition(toolList.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The tool picker is requested with the int extra type set to 12.
        assertEquals(12, request.intent.getIntExtra("type", 0));
        WebsiteEditActivity choose = Robolectric.buildActivity(WebsiteEditActivity.class, request.intent).setup().get();
        // The picker lists 5 system tools once loaded, and position picks among them.
        waitFor(() -> choose.adapter.getData().size() == 5);
        RecyclerView systemTools = choose.findViewById(R.id.recyclerView);
        // The row's add button finishes the picker at once with the chosen tool as its result.
        systemTools.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvAdd).performClick();
        assertTrue(choose.isFinishing());
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // Idles so the returned tool is in the list before the caller counts items or taps again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebsiteHomeActivity openSite() {
        WebsiteHomeActivity home = Robolectric.buildActivity(WebsiteHomeActivity.class).setup().get();
        // The bottom menu turns visible only once the site has loaded; on a failed load this wait
        // would not end.
        waitFor(() -> home.bottomMenu.getVisibility() == View.VISIBLE);
        return home;
    }

    private static WebsiteContentFragment shownProducts(WebsiteHomeFragment site, int count) {
        // Polls until the first tab's content fragment exists and its adapter holds exactly count
        // products.
        waitFor(() -> site.rootFragment != null && site.rootFragment.getCurrentFragment() instanceof WebsiteContentFragment
                && ((WebsiteContentFragment) site.rootFragment.getCurrentFragment()).adapter != null
                && ((WebsiteContentFragment) site.rootFragment.getCurrentFragment()).adapter.getData().size() == count);
        return (WebsiteContentFragment) site.rootFragment.getCurrentFragment();
    }

    private static String names(WebsiteContentFragment list) {
        // Joins product names with "|" in adapter order for a one-line comparison.
        return list.adapter.getData().stream().map(c -> c.productName).collect(Collectors.joining("|"));
    }
}
