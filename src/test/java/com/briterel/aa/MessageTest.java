/*
 * Drives the message centre under Robolectric as a signed-in user would use it. Each test reaches
 * MessageActivity from the main screen's message icon, then taps tabs, category rows and list
 * items. Server answers arrive asynchronously, so the tests poll with waitFor on shown texts,
 * adapter data or the latest toast, and laidOut lets a frame pass so that refreshed lists are laid
 * out again. Started screens are read from Robolectric's record of started activities, which
 * forgetStarted empties before each tap so that a check sees only the screen that tap opened.
 * Failure paths stop the server before the tap and expect the network-error toast.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.ui.activities.AppmsgInfoActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.MessageActivity;
import com.briterel.aa.ui.activities.PolicyCustodyActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.home.NewHomeFragment;
import com.briterel.aa.ui.fragments.message.MsgFragment;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message centre: categories and "一键已读", a sub-category's messages, policy custody. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppTest {

    /**
     * The service tab's three categories carry 1, 1 and 2 unread. The system tab is checked for
     * its own 22, which mark-all-read on the service tab must leave untouched. The home badge is
     * checked last, once every tab has been read.
     */
    @Test
    public void theCentreCountsUnreadByCategoryAndMarksAllRead() {
        signIn("zhangwei", "Abc12345");
        MessageActivity centre = openCentre();
        waitFor(() -> texts(centre, R.id.title).contains("保单托管"));
        assertEquals(List.of("订单提醒", "产品需求", "保单托管"), texts(centre, R.id.title));
        assertEquals(List.of("1", "1", "2"), texts(centre, R.id.unread));
        assertEquals(View.VISIBLE, tabTip(centre, "服务提醒").getVisibility());

        // The service tab's fragment is held here so that its adapter can still be watched after
        // switching away and back.
        MsgFragment service = (MsgFragment) centre.rootFragment.getCurrentFragment();
        click(centre, "系统通知");
        waitFor(() -> texts(centre, R.id.title).contains("系统公告"));
        assertEquals(List.of("22"), texts(centre, R.id.unread));
        // Only the list object is kept, not a copy. The wait below compares identity, so it passes
        // only once the adapter has been given a new list and not merely refreshed its contents.
        List<?> shown = service.adapter.getData();
        click(centre, "服务提醒");
        // the tab reads its list again when shown: that answer is in before the mark
        waitFor(() -> service.adapter.getData() != shown);

        click(centre, "一键已读");
        // Mark-all-read asks for confirmation first. Pressing the dialog's positive button is what
        // sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // the counts come back with the next read
        waitFor(() -> laidOut() && texts(centre, R.id.unread).isEmpty());
        // With every service category read, the red tip beside the tab label is hidden but keeps
        // its space, so it is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tabTip(centre, "服务提醒").getVisibility());

        // the next read: a fresh centre finds the service reminders read, the system notices still unread
        MessageActivity again = openCentre();
        waitFor(() -> texts(again, R.id.title).contains("保单托管"));
        assertEquals(List.of(), texts(again, R.id.unread));
        click(again, "系统通知");
        waitFor(() -> texts(again, R.id.title).contains("系统公告"));
        assertEquals(List.of("22"), texts(again, R.id.unread));

        // the home badge counts what the centre holds unread, and is gone once the rest is read too
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen loads its badge with its own request, so the count is polled until it
        // shows the expected total.
        waitFor(() -> "25".equals(((TextView) home.findViewById(R.id.unreadCount)).getText().toString()));
        // The new centre is still on the system tab, so this reads the system notices. The product
        // tab follows.
        readAll(again);
        click(again, "商品公告");
        readAll(again);
        // The home screen was built before these reads, so only a refresh makes it ask for the
        // badge again.
        pullToRefresh(home);
        waitFor(() -> home.findViewById(R.id.unreadCount).getVisibility() == View.INVISIBLE);
    }

    /**
     * The server is stopped only after the centre has loaded, so only the mark-all request fails.
     */
    @Test
    public void markAllReadThatFailsKeepsTheCounts() {
        signIn("zhangwei", "Abc12345");
        MessageActivity centre = openCentre();
        waitFor(() -> texts(centre, R.id.title).contains("保单托管"));
        server.stop();
        // The toast record is cleared so that the null check below waits for this failure's toast
        // and not an earlier one.
        ShadowToast.reset();
        click(centre, "一键已读");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(centre.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());
        // The counts shown before the failed request remain exactly as they were.
        assertEquals(List.of("1", "1", "2"), texts(centre, R.id.unread));
    }

    /**
     * The system notices arrive newest first in pages of 20. Scrolling to the last row fetches the
     * second page, which holds the remaining 2 of 22.
     */
    @Test
    public void aSubCategoryPagesAndOpeningAMessageMarksItRead() {
        signIn("zhangwei", "Abc12345");
        MessageActivity centre = openCentre();
        click(centre, "系统通知");
        waitFor(() -> texts(centre, R.id.title).contains("系统公告"));
        AppmsgInfoActivity notices = openItem(centre, "系统公告", AppmsgInfoActivity.class);
        waitFor(() -> notices.adapter.getData().size() == 20);
        assertEquals("系统公告第22期", notices.adapter.getData().get(0).title);
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // Bringing the last loaded row into view is what makes the list ask for its next page.
        list.scrollToPosition(notices.adapter.getItemCount() - 1);
        waitFor(() -> notices.adapter.getData().size() == 22);
        // With 22 items, index 0 is issue 22 and index 21 is issue 1, which confirms both pages
        // keep the descending order.
        assertEquals("系统公告第1期", notices.adapter.getData().get(21).title);

        list.scrollToPosition(0);
        // Earlier starts are drained so that the polling below sees only the tap's own start.
        forgetStarted();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(notices).peekNextStartedActivity() != null);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/apps/notice/3122", page.getStringExtra("url"));
        // The read flag is set on the adapter's item itself, so the same row now counts as read.
        assertTrue(notices.adapter.getData().get(0).hasReaded);

        // back in the centre, the count has fallen by one
        MessageActivity again = openCentre();
        click(again, "系统通知");
        waitFor(() -> texts(again, R.id.unread).contains("21"));
    }

    /**
     * An order reminder's copy button puts the pay link on the clipboard. A plan-book message
     * opens the plan-book page for its product codes instead of its own link.
     */
    @Test
    public void anOrderReminderCopiesItsPayLinkAndAPlanBookMessageStartsThePlanBook() {
        signIn("zhangwei", "Abc12345");
        MessageActivity centre = openCentre();
        waitFor(() -> texts(centre, R.id.title).contains("订单提醒"));
        AppmsgInfoActivity orders = openItem(centre, "订单提醒", AppmsgInfoActivity.class);
        waitFor(() -> orders.adapter.getData().size() == 2);
        assertEquals(List.of("订单待支付", "订单承保成功"), texts(orders, R.id.title));
        // Id 0 gathers every shown TextView of the list, so the product name is found wherever the
        // row shows it.
        assertTrue(texts(orders, 0).contains("安心百万医疗险"));
        shown(orders.getWindow().getDecorView(), "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/m/pay?orderNo=PO20261210001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // The centre activity is still alive underneath, so its product tab can be tapped
        // directly.
        click(centre, "商品公告");
        waitFor(() -> texts(centre, R.id.title).contains("计划书"));
        AppmsgInfoActivity plans = openItem(centre, "计划书", AppmsgInfoActivity.class);
        waitFor(() -> plans.adapter.getData().size() == 2);
        assertEquals(List.of("去做计划书", "去做计划书"), texts(plans, R.id.detail));
        // The toast record is reset and the started screens are drained, so the checks below
        // concern only these taps.
        ShadowToast.reset();
        forgetStarted();
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // type 10 goes to the plan book of the message's products (NewPlanBookUtils.startPlanBook), neither
        // marked read nor sent to the message's own link
        waitFor(() -> shadowOf(plans).peekNextStartedActivity() != null);
        String url = shadowOf(plans).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("/m/plan/planBookPremium?") && url.contains("proCode=P3001&"));
        assertFalse(plans.adapter.getData().get(0).hasReaded);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shadowOf(plans).peekNextStartedActivity() != null);
        url = shadowOf(plans).getNextStartedActivity().getStringExtra("url");
        // The second message carries two products, and their codes reach the page joined by a
        // comma.
        assertTrue(url, url.contains("/m/plan/planBookPremium?") && url.contains("proCode=P2001,P5001&"));
    }

    /**
     * This runs under a second account, whose product-wish category is empty and whose order
     * category holds one message.
     */
    @Test
    public void aMessageThatCannotBeMarkedReadStaysAndAnEmptyCategorySaysSo() {
        signIn("lina", "Lina2024");
        MessageActivity centre = openCentre();
        waitFor(() -> texts(centre, R.id.title).contains("产品需求"));
        AppmsgInfoActivity wishes = openItem(centre, "产品需求", AppmsgInfoActivity.class);
        waitFor(() -> wishes.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        AppmsgInfoActivity orders = openItem(centre, "订单提醒", AppmsgInfoActivity.class);
        waitFor(() -> orders.adapter.getData().size() == 1);
        // The server is stopped only after the order list has loaded, so only the read mark fails.
        server.stop();
        ShadowToast.reset();
        forgetStarted();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(orders.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());
        // No screen is started, so opening this message waits for the read mark to succeed.
        assertNull(shadowOf(orders).getNextStartedActivity());
        assertFalse(orders.adapter.getData().get(0).hasReaded);
    }

    /**
     * The controller is kept so that the test can pause and resume the custody screen, as if
     * returning from the detail page.
     */
    @Test
    public void policyCustodyMessagesOpenTheirPageAndAreMarkedRead() {
        signIn("zhangwei", "Abc12345");
        MessageActivity centre = openCentre();
        waitFor(() -> texts(centre, R.id.title).contains("保单托管"));
        ActivityController<PolicyCustodyActivity> controller =
                Robolectric.buildActivity(PolicyCustodyActivity.class, tapItem(centre, "保单托管")).setup();
        PolicyCustodyActivity custody = controller.get();
        waitFor(() -> custody.adapter.getData().size() == 2);
        assertEquals(List.of("保单托管成功", "保单即将续期"), texts(custody, R.id.title));
        // Counts only the badges of rows currently laid out, which here are both rows.
        assertEquals(2, visible(custody, R.id.unread));

        RecyclerView list = custody.findViewById(R.id.recyclerView);
        forgetStarted();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The page is started synchronously by the tap, before the read mark's answer arrives, so
        // no wait is needed.
        Intent page = shadowOf(custody).getNextStartedActivity();
        assertEquals("https://portal.example/apps/custody/detail?policyNo=P2026120800017", page.getStringExtra("url"));

        // coming back from the page (once its read mark is in), the list is read again: one unread left
        waitFor(() -> {
            // The re-read on resume can land before the read mark is stored. Each poll therefore
            // pauses and resumes again, which triggers a fresh read until one shows a single
            // badge.
            controller.pause().resume();
            return laidOut() && visible(custody, R.id.unread) == 1;
        });
        // and the last of those reads is in
        long settled = System.nanoTime() + 300_000_000L;
        waitFor(() -> laidOut() && System.nanoTime() > settled && visible(custody, R.id.unread) == 1);

        // a read mark that fails: the page still opens, the failure is told
        server.stop();
        ShadowToast.reset();
        forgetStarted();
        // The list may have been laid out anew by the reloads, so the wait lasts until position 1
        // has a bound holder again.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Even with the server down, the page opens immediately. Only the read mark fails, and it
        // is reported by the toast below.
        assertEquals("https://portal.example/apps/custody/detail?policyNo=P2025120500008",
                shadowOf(custody).getNextStartedActivity().getStringExtra("url"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(custody.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Home tab -> message icon -> the centre, as a signed-in user reaches it. */
    private MessageActivity openCentre() {
        // A fresh main screen is built on each call, so every centre starts from a new load of the
        // counts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drained first, so that the next started activity read below is the one the message icon
        // started.
        forgetStarted();
        main.findViewById(R.id.message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    /** "一键已读" on the centre's current tab, confirmed, until its answer is in. */
    private static void readAll(MessageActivity centre) {
        // Cleared so that the success check cannot match the "操作成功" toast left by a previous call.
        ShadowToast.reset();
        click(centre, "一键已读");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pulls the home tab down, as the user refreshes it. */
    private static void pullToRefresh(MainActivity main) {
        // The home tab is a child fragment of a top-level fragment, so two levels are walked.
        // onRefresh is called on every NewHomeFragment found, and nothing happens if there is
        // none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                if (tab instanceof NewHomeFragment) {
                    ((NewHomeFragment) tab).onRefresh();
                }
            }
        }
    }

    /** Forgets the screens started so far (the host's record of them is app-wide). */
    private static void forgetStarted() {
        // Idling first runs any start posted to the main looper, so that it is recorded before the
        // queue is emptied.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one recorded intent, so the loop ends once the record is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /**
     * Climbs from the subtitle label to the row view that is a direct child of the RecyclerView,
     * because the row carries the click handler.
     */
    private static Intent tapItem(MessageActivity centre, String subTitle) {
        View label = shown(centre.getWindow().getDecorView(), subTitle);
        while (!(label.getParent() instanceof RecyclerView)) {
            label = (View) label.getParent();
        }
        forgetStarted();
        label.performClick();
        return shadowOf(centre).getNextStartedActivity();
    }

    /**
     * Checks that the tap started the expected screen class, then builds that screen from the very
     * intent the tap produced.
     */
    private static <T extends Activity> T openItem(MessageActivity centre, String subTitle, Class<T> screen) {
        Intent intent = tapItem(centre, subTitle);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view showing this text (or the nearest clickable parent). */
    private static void click(Activity activity, String text) {
        tappable(shown(activity.getWindow().getDecorView(), text)).performClick();
        // Runs the work the click posted, such as a tab switch or a dialog, before the caller
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tip is looked up in the tab label's parent, so each tab finds its own tip.
     */
    private static View tabTip(MessageActivity centre, String tab) {
        return ((View) shown(centre.getWindow().getDecorView(), tab).getParent()).findViewById(R.id.tips);
    }

    /** The texts of the shown TextViews with this id (0: of every shown TextView) in the list on screen, in order. */
    private static List<String> texts(Activity activity, int id) {
        // The centre's lists live in whichever MsgFragment is current, so the list is taken from
        // that fragment. Other screens have a single list found by its id.
        View list = activity instanceof MessageActivity
                ? ((MsgFragment) ((MessageActivity) activity).rootFragment.getCurrentFragment()).recyclerView
                : activity.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        collect(list, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Hidden views are skipped. Unread badges of read categories therefore drop out, and this
        // is why an all-read tab yields an empty list.
        if (view instanceof TextView && (id == 0 || view.getId() == id) && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order and depth-first, so the texts come out row by row, top
            // to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /**
     * Counts only the rows laid out as children of the list, not every adapter item. A row without
     * a view of that id adds 0.
     */
    private static int visible(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            count += view != null && view.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    /** Lets a frame pass, so that lists changed by an answer are laid out again. */
    private static boolean laidOut() {
        // 17 ms is about one 60 Hz frame. The method always returns true, so it can lead an &&
        // inside a waitFor condition and let a frame pass on every poll.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        return true;
    }
}
