/*
 * Exercises MainActivity's home tab under Robolectric: banners, tools and notices, the unread
 * badge, the renewal bar, birthdays and training progress, the data centre with its periods and
 * groups, the MDRT levels and reminders, and the empowerment list and its route. Most tests go
 * through home, which signs in and builds the activity into the shared field main; signed-out
 * tests build main directly. Taps are checked through assertOpens, which consumes the next started
 * intent, so taps and checks must alternate. Fragment lookups scan the main fragment manager and
 * one level of child fragments, and waitFor polls until answers have filled the views.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briterel.aa.push.ActionProxyActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.MessageActivity;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.home.FNFragment;
import com.briterel.aa.ui.fragments.order.OrderFragment;
import com.briterel.aa.ui.widget.SwitchButton;
import com.briterel.dldyr.R;
import com.google.android.material.tabs.TabLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

/** The home tab: what NewHomeFragment loads and opens, the data centre, MDRT, the empowerment list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    /**
     * The activity under test. home and several tests replace it, and every instance helper reads
     * it, so it must be set before any of them is called.
     */
    private MainActivity main;

    @Test
    public void homeShowsCurrentBannersToolsAndNewestNoticesAndTheirTapsOpenThem() {
        home("zhangwei", "Abc12345");
        // Five laid-out tool rows show that the home answers are in; the banner and notice counts
        // are read straight after, with no wait of their own.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.toolbarList)).getChildCount() == 5);
        // getCount is the adapter's number of pages, independent of how many pages the ViewPager
        // has laid out.
        assertEquals(2, pager(R.id.banner).getAdapter().getCount());
        assertEquals(3, pager(R.id.noticeBanner).getAdapter().getCount());
        RecyclerView tools = main.findViewById(R.id.toolbarList);
        assertEquals("保单托管", text(tools.getChildAt(1), R.id.title));

        pager(R.id.banner).getChildAt(0).performClick();
        assertOpens("https://portal.example/apps/activity/spring");
        tools.getChildAt(1).performClick();
        assertOpens("https://portal.example/apps/custody");
        // The notice pager's first child is the newest notice, as its title shows.
        View newest = pager(R.id.noticeBanner).getChildAt(0);
        assertEquals("年终冲刺奖励", text(newest, R.id.title));
        newest.performClick();
        assertOpens("https://portal.example/apps/notice/N3");
    }

    @Test
    public void aPlanBookNoticeAsksForLoginThenStartsThePlanBookOfItsProducts() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pager(R.id.noticeBanner).getChildCount() > 1);
        View planBook = pager(R.id.noticeBanner).getChildAt(1);
        assertEquals("新品计划书", text(planBook, R.id.title));
        planBook.performClick();
        // Signed out, the plan book notice starts LoginProxyActivity instead of a page.
        assertEquals(LoginProxyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        home("zhangwei", "Abc12345");
        // Drains every intent that sign-in and the new screens queued, so the next
        // getNextStartedActivity sees only the notice's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the login started
        }
        pager(R.id.noticeBanner).getChildAt(1).performClick();
        // The page starts only after an answer arrives; peekNextStartedActivity waits for it
        // without consuming it, leaving it for the next line.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The url must hold the plan book path and the notice's two product codes as proCode,
        // followed by further parameters.
        assertTrue(url, url.contains("/m/plan/planBookPremium?") && url.contains("proCode=P3001,P3003&"));
    }

    @Test
    public void theUnreadBadgeCountsTheUsersUnreadMessagesAndOpensTheMessageCentre() {
        home("zhangwei", "Abc12345");
        waitFor(() -> main.findViewById(R.id.unreadCount).getVisibility() == View.VISIBLE);
        assertEquals("29", text(main, R.id.unreadCount));
        main.findViewById(R.id.message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutThereIsNoBadgeAndTheMessageCentreAsksForLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pager(R.id.noticeBanner).getChildCount() > 0);
        // INVISIBLE, not GONE: the badge keeps its place in the layout while hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.unreadCount).getVisibility());
        main.findViewById(R.id.message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRenewalBarCountsPoliciesDueAndOpensTheirListOrCloses() {
        home("zhangwei", "Abc12345");
        waitFor(() -> main.findViewById(R.id.noticeLayout).getVisibility() == View.VISIBLE);
        assertEquals("您有3张保单即将到期，请及时提醒客户续保", text(main, R.id.noticeText));
        // Tapping the check both opens the renewal list and hides the bar.
        main.findViewById(R.id.noticeCheck).performClick();
        assertOpens("https://portal.example/apps/policyRenew?userId=10001");
        assertEquals(View.GONE, main.findViewById(R.id.noticeLayout).getVisibility());

        // A refresh brings the bar back, so the close button can be checked on a visible bar.
        pullToRefresh();
        waitFor(() -> main.findViewById(R.id.noticeLayout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.noticeClose).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.noticeLayout).getVisibility());
    }

    @Test
    public void anAgentWithNoPolicyDueSeesNoRenewalBarAndNoBirthdays() {
        home("lina", "Lina2024");
        // An empty text means the birthday answer has not arrived yet.
        waitFor(() -> text(main, R.id.birthdayText).length() > 0);
        assertEquals("本月暂无客户过生日", text(main, R.id.birthdayText));
        assertEquals(View.GONE, main.findViewById(R.id.noticeLayout).getVisibility());
    }

    @Test
    public void birthdaysThisMonthAndTheScheduleOfTheMonth() {
        home("zhangwei", "Abc12345");
        waitFor(() -> text(main, R.id.birthdayText).length() > 0);
        assertEquals("本月有 2 位客户过生日", text(main, R.id.birthdayText));
        main.findViewById(R.id.scheduleAssistant).performClick();
        // LocalDate's toString is ISO yyyy-MM-dd, so entryTime is the current month's first day in
        // that form.
        assertOpens("https://api.example/apps/schedule?entryTime=" + LocalDate.now().withDayOfMonth(1));
    }

    @Test
    public void trainingProgressAndTheCourseCentre() {
        home("zhangwei", "Abc12345");
        waitFor(() -> text(main, R.id.courseCount).length() > 0);
        assertEquals("12/30关", text(main, R.id.courseCount));
        assertEquals("27/90", text(main, R.id.starCount));
        // The progress bar follows the course count: 12 of 30 is 0.4, shown as 40.
        assertEquals(40, ((android.widget.ProgressBar) main.findViewById(R.id.courseProgress)).getProgress());
        main.findViewById(R.id.trainingCenter).performClick();
        assertOpens("https://api.example/apps/course/curriculumCenter?userId=10001");
    }

    @Test
    public void signedOutTheCourseCentreTakesTheTokenTheTrainingPagesSavedElseAsksForLogin() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out with no saved token, the course centre asks for login.
        main.findViewById(R.id.trainingCenter).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the training pages' JS saves its token through the app's plugin, on a page of a host the app trusts
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", WebTest.OWN_PAGE)).setup().get();
        // The action's result is not checked, so no callback context is passed.
        PayTest.plugin(page, "GeneralPlugin").execute("saveAuthToken", new JSONArray().put("tk-10002-seed"), null);
        // A new main activity is built after the token is saved; its course count of 3/30 and the
        // userId=0 page differ from the signed-in figures.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.courseCount).length() > 0);
        assertEquals("3/30关", text(main, R.id.courseCount));
        main.findViewById(R.id.trainingCenter).performClick();
        assertOpens("https://api.example/apps/course/curriculumCenter?userId=0");
    }

    @Test
    public void searchOpensTheProductSearchAndServiceItsPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.searchBar).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity2.class.getName(), search.getComponent().getClassName());
        // The search screen is opened with a search_type extra that must equal 4.
        assertEquals(4, search.getIntExtra("search_type", 0));
        main.findViewById(R.id.kefu).performClick();
        assertOpens("https://api.example/apps/kefu");
    }

    @Test
    public void dataCentreByPeriodAndItsTilesOpenTheOrdersOfThePeriod() {
        home("zhangwei", "Abc12345");
        waitFor(() -> "1500.00".equals(text(main, R.id.currentDayDataOne)));
        assertEquals("今天收入", text(main, R.id.strCurrentDayDataOne));
        assertEquals("12", text(main, R.id.visitorDataOne));
        // today's income has no value at 6时: the line leaves that title out and goes on under the next ones
        List<Float> current = lineXs(0), expected = lineXs(1);
        expected.remove(1);
        assertEquals(expected, current);

        TabLayout periods = main.findViewById(R.id.dataCenterTabLayout);
        // Tab 2 selects the month period, as the 本月收入 title confirms.
        periods.getTabAt(2).select();
        waitFor(() -> "30000.00".equals(text(main, R.id.currentDayDataOne)));
        assertEquals("本月收入", text(main, R.id.strCurrentDayDataOne));
        assertEquals("80", text(main, R.id.orderDataOne));

        main.findViewById(R.id.orderDataBg).performClick();
        // idle runs the fragment transaction that switches to the orders fragment before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(OrderFragment.class));
        // the orders of the month: from its first day to today
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        TextView dates = (TextView) ((ViewGroup) main.findViewById(R.id.date_picker_btn)).getChildAt(0);
        // The date button's first child shows the range as yyyy/MM/dd-yyyy/MM/dd, from the month's
        // first day to today; waitFor allows the orders page time to fill it.
        waitFor(() -> (LocalDate.now().withDayOfMonth(1).format(day) + "-" + LocalDate.now().format(day)).contentEquals(dates.getText()));
    }

    @Test
    public void teamDataForTheUsersGroupThenAnotherPickedAndItsBoards() {
        home("zhangwei", "Abc12345");
        waitFor(() -> "1500.00".equals(text(main, R.id.currentDayDataOne)));
        main.findViewById(R.id.groupData).performClick();
        // The group name is set as soon as team data is tapped, while the team figures arrive
        // later, hence the wait below.
        assertEquals("朝阳一组（8人)", text(main, R.id.groupName));
        waitFor(() -> "10500.00".equals(text(main, R.id.currentDayDataOne)));

        main.findViewById(R.id.changeGroup).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        assertEquals("海淀三组（5人)", picker.getListView().getAdapter().getItem(1).toString());
        // Picking the second item changes the name at once; the figures follow its answer.
        shadowOf(picker).clickOnItem(1);
        assertEquals("海淀三组（5人)", text(main, R.id.groupName));
        waitFor(() -> "6000.00".equals(text(main, R.id.currentDayDataOne)));

        main.findViewById(R.id.visitorDataBg).performClick();
        String today = LocalDate.now().toString();
        // The board url uses today's ISO date as both start and end, with the picked group's id
        // and type=1.
        assertOpens("https://portal.example/apps/groupBoard?startTime=" + today + "&endTime=" + today + "&groupId=G03&type=1");
    }

    @Test
    public void aGroupTheUserMayNotSeeIsRefusedAndOwnDataStays() {
        home("lina", "Lina2024");
        waitFor(() -> "1500.00".equals(text(main, R.id.currentDayDataOne)));
        main.findViewById(R.id.groupData).performClick();
        // A refusal changes nothing that could be waited on, so the test waits one second of real
        // time, then checks that the own figures and the hidden point indicator stay.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("1500.00", text(main, R.id.currentDayDataOne));
        assertEquals(View.GONE, main.findViewById(R.id.currentDayDataBgPoint).getVisibility());
    }

    @Test
    public void signedOutTheDataCentreAsksForLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs the posted work of setup so the no-data view has its final state.
        shadowOf(Looper.getMainLooper()).idle();
        View noData = main.findViewById(R.id.noData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("登录后查看详细数据", text(noData, R.id.text));
        noData.findViewById(R.id.button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mdrtProgressAskedRemindersAndTheSwitchSaved() {
        home("zhangwei", "Abc12345");
        ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(1).select();
        // Tab 1 of the main tabs is MDRT; its views exist only once that page is inflated, so the
        // null check comes first.
        waitFor(() -> main.findViewById(R.id.tvTarget) != null && "978,000".equals(text(main, R.id.tvTarget)));
        TabLayout levels = main.findViewById(R.id.mdrtTab);
        assertEquals(2, levels.getTabCount());
        assertEquals("COT(内阁会员)", ((TextView) levels.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("33.3%", text(main, R.id.tvProgress));
        assertEquals("40天", text(main, R.id.tvReachDay));

        // the reminders not answered yet, one after the other; answered ones are not asked again
        waitFor(() -> reminderAsked() != null);
        assertEquals("是否开启COT进度计划提醒？", text(reminderAsked(), R.id.confirm_message));
        // After OK the next unanswered question is asked; after cancel none is left.
        reminderAsked().findViewById(R.id.confirm_ok).performClick();
        assertEquals("是否开启COT剩余时间提醒？", text(reminderAsked(), R.id.confirm_message));
        reminderAsked().findViewById(R.id.confirm_cancel).performClick();
        assertEquals(null, reminderAsked());

        // the switch as loaded (the fragment saves what it loads, then reloads; a user taps after that)
        SwitchButton reminder = main.findViewById(R.id.switchNotice);
        assertTrue(reminder.isChecked());
        // Waits one second of real time so the fragment's save and reload of the switch end before
        // the tap; the tap then shows a dialog that must close again.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        reminder.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Tab 0 shows a level already reached, with its title and date.
        levels.getTabAt(0).select();
        waitFor(() -> main.findViewById(R.id.tvTitle) != null && text(main, R.id.tvTitle).length() > 0);
        assertEquals("恭喜，您已成功达成MDRT!", text(main, R.id.tvTitle));
        assertEquals("达成时间：2026-09-18", text(main, R.id.tvReachTime));

        // back on COT: the switch as saved, and no reminder asked again
        levels.getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.tvTarget) != null && "978,000".equals(text(main, R.id.tvTarget)));
        // The tap earlier turned the switch off, and the reload on returning to COT keeps that
        // state.
        assertFalse(((SwitchButton) main.findViewById(R.id.switchNotice)).isChecked());
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(null, reminderAsked());
    }

    @Test
    public void teamMdrtAndItsBoard() {
        home("zhangwei", "Abc12345");
        main.findViewById(R.id.groupData).performClick();
        ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(1).select();
        // One achieved and seven not gives a group of 8: 1/8 is 12.5%, the progress text asserted
        // below.
        waitFor(() -> main.findViewById(R.id.achievedCount) != null && "1".equals(text(main, R.id.achievedCount)));
        assertEquals("7", text(main, R.id.unAchievedCount));
        assertEquals("12.5%", text(main, R.id.groupProgressText));
        main.findViewById(R.id.unAchievedBg).performClick();
        assertOpens("https://service.example/apps/groupBoard?groupId=G01&type=6&mdrtType=2");
    }

    @Test
    public void anAgentWithNoMdrtLevelSeesNoLevels() {
        home("lina", "Lina2024");
        ((TabLayout) main.findViewById(R.id.mainTab)).getTabAt(1).select();
        // Both views must exist before the one-second wait, so the hidden tabs and empty target
        // are read after the answer has had time to apply.
        waitFor(() -> main.findViewById(R.id.mdrtTab) != null && main.findViewById(R.id.tvTarget) != null);
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(View.GONE, main.findViewById(R.id.mdrtTab).getVisibility());
        assertEquals("", text(main, R.id.tvTarget));
    }

    @Test
    public void empowermentTabAndItsRouteShowTheListThatPagesAndOpensItsItems() {
        home("zhangwei", "Abc12345");
        tab(main, "赋能").performClick();
        // 25 items in the adapter show that the list has loaded beyond its first page.
        waitFor(() -> shown(FNFragment.class) != null && shown(FNFragment.class).adapter.getData().size() == 25);
        FNFragment fn = shown(FNFragment.class);
        // Index 20 is the 21st item, hence E21.
        assertEquals("https://portal.example/apps/energize/E21", fn.adapter.getData().get(20).url);
        assertEquals(View.VISIBLE, fn.getView().findViewById(R.id.img).getVisibility());
        // Child 1 is the second laid-out row, which opens E02.
        fn.recyclerView.getChildAt(1).performClick();
        assertOpens("https://portal.example/apps/energize/E02");

        // the route dldyr://fn (a push, a banner, a page) opens the same tab
        ActionProxyActivity proxy = Robolectric.buildActivity(ActionProxyActivity.class,
                new Intent().putExtra("Action", "dldyr://fn")).setup().get();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(proxy).getNextStartedActivity()).setup();
        main = controller.get();
        // MainActivity is singleTask: the intent it sends itself comes back through onNewIntent (the host's part)
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        waitFor(() -> shown(FNFragment.class) != null && shown(FNFragment.class).adapter.getData().size() == 25);
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Signs in and opens the app at its home tab, its first answers in. */
    private void home(String account, String password) {
        // Waiting for a notice page means the home answers have arrived before a test continues.
        signIn(account, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pager(R.id.noticeBanner).getChildCount() > 0);
    }

    /** The MDRT reminder question on screen (a ConfirmDialog's view), or null. */
    private static View reminderAsked() {
        // getShownDialogs also keeps dialogs that have been dismissed, so only those still showing
        // and having a confirm message count; the first match's decor view is returned.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.confirm_message) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    private void pullToRefresh() {
        // Calls onRefresh on each child fragment, one level down, that is a SwipeRefreshLayout
        // listener, as a pull would.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                if (tab instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) {
                    ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
                }
            }
        }
    }

    /** The fragment of this type shown in the main screen's tabs, or null. */
    private <T extends Fragment> T shown(Class<T> type) {
        // Only child fragments one level down are checked, and the first visible instance wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab) && tab.isVisible()) {
                    return type.cast(tab);
                }
            }
        }
        return null;
    }

    /**
     * Unlike shown, this also checks the top-level fragments, so a fragment shown at either level
     * counts.
     */
    private boolean shownFragment(Class<?> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab) && tab.isVisible()) {
                    return true;
                }
            }
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private void assertOpens(String url) {
        // Consumes the next started intent; it must be a WebActivity whose url extra equals the
        // expected one.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
    }

    private ViewPager pager(int bannerId) {
        // The banner id names a container whose first child is taken as the ViewPager.
        return (ViewPager) ((android.view.ViewGroup) main.findViewById(bannerId)).getChildAt(0);
    }

    /** The X of each point of the data centre chart's line of this series, as drawn. */
    private List<Float> lineXs(int series) {
        // Drawing onto a plain Canvas lets the legacy shadow record each path in draw order;
        // series picks the path by that order, and its recorded points give the Xs.
        Canvas canvas = new Canvas();
        main.findViewById(R.id.lineChart).draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<Float> xs = new ArrayList<>();
        for (ShadowPath.Point point : ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(series))).getPoints()) {
            xs.add(point.getX());
        }
        return xs;
    }

    private static String text(MainActivity activity, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
