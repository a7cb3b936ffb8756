/*
 * Exercises the orders tab, order search, the order detail screen, the insured's rights list and
 * the service-fee list under Robolectric. Tests sign in through the base class and build
 * activities either directly or from the intents that taps start. They wait for server answers by
 * polling for shown texts. all walks the view tree root-first, and only shown TextViews count, so
 * hidden views never satisfy a check. Started screens are read from the application's record of
 * started activities, where each getNextStartedActivity call takes the oldest remaining start, so
 * consecutive reads see successive starts.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.entry.OrderDetails;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.CommissionActivity;
import com.briterel.aa.ui.activities.InterestActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.widget.SelectMenu;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

/**
 * The orders tab, as zhangwei sees it: his own orders and those of 王芳, whom he leads; the stand-in's seed
 * (stubs/server/seed/order.json) has six of them from the last month (two of today), one older, and one of another
 * group's agent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

    /**
     * The first list holds six orders with their premium total. Switching the status tab and then
     * the account scope narrows it to two orders and then to one.
     */
    @Test
    public void ordersByStatusTabAccountScopeAndTheirTotals() {
        View screen = ordersTab();
        assertTrue(shows(screen, "共6单"));
        assertTrue(shows(screen, "总保费：6967.00元"));
        assertEquals(6, rows(screen));
        assertTrue(shows(screen, "小康少儿重疾险"));

        // Two taps in a row: first a status option, then the protected-policies tab, whose list is
        // awaited below.
        click(screen, "已支付");
        click(screen, "保障中");
        waitShows(screen, "共2单");
        assertTrue(shows(screen, "4168.00元"));

        // The scope options live in a popup window, outside the screen's view tree, so they are
        // searched in the popup's own content view.
        SelectMenu scope = screen.findViewById(R.id.select_menu);
        scope.performClick();
        click(scope.popupWindow.getContentView(), "我的账户");
        waitShows(screen, "共1单");
        assertTrue(shows(screen, "568.00元"));
        assertTrue(shows(screen, "优客单 安心百万医疗险"));

        row(list(screen), 1).performClick();
        // Read from the application-wide record, since the row's click is handled by the list and
        // not by a known activity.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("BD8800001", details.getStringExtra("id2"));
        assertEquals(2, details.getIntExtra("orderType", 0));
    }

    @Test
    public void theOrdersTabSaysWhyItCouldNotLoad() {
        // The server is stopped before the main screen is built, so the tab's very first load
        // fails and shows the retry text.
        signIn("zhangwei", "Abc12345");
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        bottomTab(screen, "订单").performClick();
        waitShows(screen, "网络连接失败，请检查网络设置");
        assertTrue(shows(screen, "点击重试"));
    }

    @Test
    public void rowActionsForwardThePayLinkOpenTheReviewOrTheProduct() {
        View screen = ordersTab();
        RecyclerView list = list(screen);

        // The pending order's button starts the share screen with the pay link, and the product,
        // holder and premium are joined in the content.
        row(list, 1).findViewById(R.id.btn).performClick();
        Share.Webpage page = shared();
        assertEquals("https://pay.example/cashier?orderNo=DD202612002", page.link);
        assertEquals("产品名称: 小康少儿重疾险;投保人: 陈静;保费: 1200.00", page.content);

        // The button's label depends on the order's state. It is checked before the tap, so a
        // relabelled button fails here and not at the started page.
        View review = row(list, 2).findViewById(R.id.btn);
        assertEquals("重新投保", ((TextView) review).getText().toString());
        review.performClick();
        assertEquals("https://portal.example/apps/product/detail?id=102", startedWeb());

        View manual = row(list, 4).findViewById(R.id.btn);
        assertEquals("人核进度", ((TextView) manual).getText().toString());
        manual.performClick();
        assertEquals("https://portal.example/apps/order/manual?orderNo=DD202612003", startedWeb());

        // This row's button shares the product page rather than opening it.
        row(list, 6).findViewById(R.id.btn).performClick();
        assertEquals("https://portal.example/apps/product/detail?id=101", shared().link);
    }

    @Test
    public void searchFindsOrdersByKeywordAndOpensOne() {
        View screen = ordersTab();
        ((ViewGroup) screen.findViewById(R.id.right_container)).getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class, intent).setup().get();
        View page = search.getWindow().getDecorView();

        search(page, "少儿");
        // The keyword matches two orders, one of which belongs to the team member.
        waitFor(() -> rows(page) == 2);
        assertTrue(shows(page, "小康少儿重疾险"));
        assertTrue(texts(page).toString().contains("业务员：王芳"));
        row(list(page), 0).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("DD202612002", details.getStringExtra("id"));

        // the same words with a space after them ask for nothing new, and the spinner goes
        ((EditText) page.findViewById(R.id.input)).setText("少儿 ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, page.findViewById(R.id.loading_icon).getVisibility());

        // A keyword without matches shows the empty layout and leaves the adapter with no items.
        search(page, "车险");
        waitFor(() -> page.findViewById(R.id.empty_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(page));
    }

    @Test
    public void detailsShowHolderInsuredBeneficiariesAndCommissionsAndCopyTheNumber() {
        // The dictionaries supply the relation and card-type labels checked below.
        signInWithDictionaries();
        OrderDetailsActivity details = details("DD202612001", "BD8800001");
        View page = details.getWindow().getDecorView();
        waitShows(page, "保单号：BD8800001");
        for (String text : new String[] {"安心百万医疗险", "由平和人寿承保", "568.00元", "1年，年交", "居民身份证", "138****5678",
                "本人", "刘建国", "60%", "王秀兰", "40%", "父母", "首年", "第2年", "79.52元", "5.68元"}) {
            assertTrue(text, shows(page, text));
        }
        // Tapping another policy year replaces the first year's amounts with that year's amounts.
        click(page, "第2年");
        assertTrue(shows(page, "56.80元"));
        assertFalse(shows(page, "79.52元"));

        // Tapping the policy-number area copies the number alone to the clipboard.
        page.findViewById(R.id.no_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BD8800001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.commissions_more).performClick();
        assertEquals("https://portal.example/apps/order/serviceDetail?policyNo=BD8800001&index=1&orderType=2",
                shadowOf(details).getNextStartedActivity().getStringExtra("url"));

        // An order of another group's agent loads only as an error text.
        OrderDetailsActivity other = details("DD202612008", "BD8800008");
        waitShows(other.getWindow().getDecorView(), "订单不存在");
    }

    @Test
    public void theDetailsForwardThePayLinkOrShareTheProduct() {
        signInWithDictionaries();
        // An unpaid order has no policy number yet, so an empty one is passed.
        View pending = details("DD202612002", "").getWindow().getDecorView();
        waitShows(pending, "转发支付链接");
        click(pending, "转发支付链接");
        assertEquals("https://pay.example/cashier?orderNo=DD202612002", shared().link);

        View refunded = details("DD202612005", "BD8800005").getWindow().getDecorView();
        waitShows(refunded, "重新投保");
        click(refunded, "重新投保");
        assertEquals("https://portal.example/apps/product/detail?id=101", shared().link);
    }

    @Test
    public void theElectronicPolicyOpensInThePdfViewer() {
        signInWithDictionaries();
        OrderDetailsActivity details = details("DD202612001", "BD8800001");
        View page = details.getWindow().getDecorView();
        waitShows(page, "电子保单");
        click(page, "电子保单");
        // the screens started before (the main screen after sign-in) are passed over
        Intent[] pdfs = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && PDFViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                pdfs[0] = next;
            }
            return pdfs[0] != null;
        });
        Intent pdf = pdfs[0];
        assertEquals("BD8800001.pdf", pdf.getStringExtra("file_name"));
        // The file is fetched from the running server, so the expected address is built from
        // server.url().
        assertEquals(server.url() + "/app/order/policyFile?policyNo=BD8800001", pdf.getStringExtra("url"));
    }

    @Test
    public void theInsuredsRightsOpenInTheirOwnList() {
        signInWithDictionaries();
        OrderDetailsActivity details = details("DD202612001", "BD8800001");
        View page = details.getWindow().getDecorView();
        // The "more" link appears only after the details have loaded, so its visibility is
        // awaited.
        waitFor(() -> page.findViewById(R.id.insured_more).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.insured_more).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rights travel as a Parcelable list extra, which is then handed unchanged to the
        // rights screen.
        ArrayList<OrderDetails.Interest> rights = intent.getParcelableArrayListExtra("data");
        assertEquals(2, rights.size());

        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class, intent).setup().get();
        View list = interest.getWindow().getDecorView();
        for (String text : new String[] {"保障权益", "住院医疗", "200万元", "重疾绿通", "1次"}) {
            assertTrue(text, shows(list, text));
        }
        // A right's description stays hidden until its title is tapped.
        assertFalse(shows(list, "因疾病或意外住院的医疗费用"));
        click(list, "住院医疗");
        assertTrue(shows(list, "因疾病或意外住院的医疗费用"));
    }

    @Test
    public void theServiceFeeDetailListsEachIncomeOfThePolicy() {
        signIn("zhangwei", "Abc12345");
        // The screen needs the order number and the insurance id. Without any extras, as below, it
        // shows only the empty-order-number message.
        CommissionActivity fees = Robolectric.buildActivity(CommissionActivity.class, new Intent()
                .putExtra("id", "DD202612001").putExtra("insurance_id", "PL1")).setup().get();
        View page = fees.getWindow().getDecorView();
        waitFor(() -> rows(page) == 2);
        for (String text : new String[] {"服务费明细", "首期收入", "85.20", "保费：530.00元", "费率：15%", "冬季加佣  5.68",
                "续期收入", "56.80"}) {
            assertTrue(text, shows(page, text));
        }

        CommissionActivity none = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        waitShows(none.getWindow().getDecorView(), "订单号不能为空");
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Signs in, opens the main screen and its orders tab, and waits for the first list. */
    private View ordersTab() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        bottomTab(screen, "订单").performClick();
        waitShows(screen, "共6单");
        return screen;
    }

    /** Signs in and loads the dictionaries (relations, card types) as the splash does. */
    private void signInWithDictionaries() {
        signIn("zhangwei", "Abc12345");
        // The configs are fetched asynchronously and stored in preferences. The relation entry
        // becoming non-empty is taken as the sign that loading has finished.
        ConfigUtils.loadAllConfig();
        waitFor(() -> !PrefsHelper.getInstance("ConfigUtils").getString("RELATION", "").isEmpty());
    }

    /** The detail screen as an order row opens it. */
    private static OrderDetailsActivity details(String orderNo, String policyNo) {
        // orderType 2 matches what the list row puts in its details intent.
        return Robolectric.buildActivity(OrderDetailsActivity.class, new Intent()
                .putExtra("id", orderNo).putExtra("id2", policyNo).putExtra("orderType", 2)).setup().get();
    }

    private static void search(View page, String keyword) {
        EditText input = page.findViewById(R.id.input);
        input.setText(keyword);
        // Sending the search editor action does what the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** What the share screen just started was given to share. */
    private static Share.Webpage shared() {
        // Asserts that the share screen was the one started, then returns the webpage it was
        // given.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("share_data");
    }

    private static String startedWeb() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** The shown list under this view. */
    private static RecyclerView list(View view) {
        // Depth-first, the first shown RecyclerView wins, and null is returned when none is shown.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many items the shown list holds. */
    private static int rows(View view) {
        // Counts the adapter's data, so rows scrolled out of view still count.
        return ((BaseQuickAdapter<?, ?>) list(view).getAdapter()).getData().size();
    }

    /** The row at this adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // After scrolling, idling lets the list lay out and bind the row; until then the holder
        // lookup finds nothing.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The bottom bar's tab with this label. */
    private static View bottomTab(View screen, String title) {
        // The first title view whose text matches is taken, and its parent, the whole tab, is
        // returned.
        for (View label : all(screen)) {
            if (label.getId() == R.id.title && label instanceof TextView && title.contentEquals(((TextView) label).getText())) {
                return (View) label.getParent();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the shown text (its nearest clickable view). */
    private static void click(View root, String text) {
        // When several shown TextViews match, the last one in tree order is kept.
        View view = null;
        for (View candidate : all(root)) {
            if (candidate instanceof TextView && candidate.isShown() && text.contentEquals(((TextView) candidate).getText())) {
                view = candidate;
            }
        }
        // Climbs to the nearest view that has a click listener, so a tap on a label reaches its
        // row or button.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows the text. */
    private static void waitShows(View root, String text) {
        // A failed wait is rethrown with every shown text listed, to show what the screen held
        // instead.
        try {
            waitFor(() -> shows(root, text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
    }

    private static boolean shows(View root, String text) {
        return texts(root).contains(text);
    }

    /** The texts the screen shows. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Root first, then each child subtree in order, so the list follows the view tree from top to
     * bottom.
     */
    private static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
