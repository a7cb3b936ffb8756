/*
 * Drives the income and settlement screens end to end under Robolectric. Each test signs in the
 * seeded account and opens the Mine tab through openMine, then follows taps into the settlement,
 * income list, detail, recommendation and refund screens. Navigation is checked through the
 * application's queue of started intents: next pops the following intent, and the target activity
 * is built from it, so each screen starts from the exact intent the previous one sent. openMine
 * empties that queue first, so later next calls only see intents that the test's own taps caused.
 * Asynchronous loads are awaited with waitFor on adapter sizes or view texts before anything is
 * asserted.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BaseSettlement;
import com.briterel.aa.entry.Income;
import com.briterel.aa.entry.SettlementPolicy;
import com.briterel.aa.ui.activities.IncomeDetailActivity;
import com.briterel.aa.ui.activities.IncomeRecommendActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OrderReceipt2Activity;
import com.briterel.aa.ui.activities.RecommendedStatisticsActivity;
import com.briterel.aa.ui.activities.SettlementActivity;
import com.briterel.aa.ui.activities.SettlementPolicyActivity;
import com.briterel.aa.ui.activities.SettlementPolicyCompletedActivity;
import com.briterel.aa.ui.activities.SettlementRefundActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.user.IncomeListFragment;
import com.briterel.aa.ui.fragments.user.UserFragment;
import com.briterel.dldyr.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's money and the income and settlement screens, for zhangwei's seeded settlements. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppTest {

    /**
     * Checks the Mine tab's masked money card, its performance panel, the visitor and customer
     * counts and the service grid, following each tap to the intent it starts.
     */
    @Test
    public void theMineTabShowsMoneyAchievementFollowersAndTheServiceGrid() {
        UserFragment mine = openMine("zhangwei", "Abc12345");
        // Waits until the fragment holds both the loaded balance and the policy count, so the
        // masked text below is asserted after the data has arrived.
        waitFor(() -> "5305.00".contentEquals(String.valueOf(mine.waitValidMoneyText)) && mine.policyNumText != null);
        // Amounts start hidden. The first eye tap reveals them and the second hides them again,
        // which is checked on the second amount field.
        assertEquals("******", text(mine.getView(), R.id.money0));
        mine.getView().findViewById(R.id.ivEyeWealth).performClick();
        assertEquals("5305.00", text(mine.getView(), R.id.money0));
        // 7305.00 is the same figure the settlement screen shows as total income in
        // incomeIsListedByYear.
        assertEquals("7305.00", text(mine.getView(), R.id.money2));
        mine.getView().findViewById(R.id.ivEyeWealth).performClick();
        assertEquals("******", text(mine.getView(), R.id.money2));

        // The performance panel has its own eye toggle, separate from the wealth eye, and its
        // figures are asserted right after one tap.
        mine.getView().findViewById(R.id.ivEyePerformance).performClick();
        assertEquals("23", text(mine.getView(), R.id.dataStatisticsTv1));
        assertEquals("11万", text(mine.getView(), R.id.dataStatisticsTv2));
        assertEquals("24961.00", text(mine.getView(), R.id.dataStatisticsTv3));
        mine.getView().findViewById(R.id.dataStatistics).performClick();
        assertEquals("https://portal.example/apps/achievement", startedUrl());

        // The visitor line is filled by a separate load, so it is awaited on its own after the
        // performance checks.
        waitFor(() -> text(mine.getView(), R.id.tvAddFans).equals("今日新增 3 位访客"));
        assertEquals("今日新增 2 位客户", text(mine.getView(), R.id.tvAddKeHu));
        mine.getView().findViewById(R.id.clFans2).performClick();
        assertEquals("https://portal.example/apps/customer/today", startedUrl());

        // The grid's four entries arrive asynchronously. Entry 0 is the income entry, entry 1
        // opens withdrawal and entry 3 opens a course page.
        waitFor(() -> mine.serviceAdapter.getData().size() == 4);
        assertEquals("我的收入", mine.serviceAdapter.getData().get(0).name);
        RecyclerView grid = mine.getView().findViewById(R.id.serviceRecyclerView);
        // Without running a frame the RecyclerView has no laid-out children, and getChildAt would
        // return null.
        idle();
        assertEquals("申请提现", text(grid.getChildAt(1), R.id.title));
        grid.getChildAt(1).performClick();
        // The withdrawal entry opens a native screen, so its component class is compared instead
        // of a web URL.
        assertEquals(OrderReceipt2Activity.class.getName(), next().getComponent().getClassName());
        grid.getChildAt(3).performClick();
        assertEquals("https://portal.example/apps/course", startedUrl());
    }

    /**
     * Checks the year-by-year income list: this year's two settlements, the header totals, and
     * switching to the older year.
     */
    @Test
    public void incomeIsListedByYear() {
        IncomeListFragment list = openIncomeList();
        SettlementActivity settlement = (SettlementActivity) list.getActivity();
        assertEquals("7305.00", text(settlement, R.id.total_income_text));
        assertEquals("18651.00", text(settlement, R.id.wait_settle_text));
        assertEquals("2026年", text(list.getView(), R.id.current_year));
        assertEquals("2025年", text(list.getView(), R.id.older_year));
        // There is no year newer than the current one, so the forward link is hidden. After moving
        // back one year it appears, labelled with the year just left.
        assertEquals(View.GONE, list.getView().findViewById(R.id.newer_year_layout).getVisibility());
        assertEquals("5015.00", list.adapter.getData().get(0).totalTaxIncome);
        assertEquals("1940.00", list.adapter.getData().get(1).totalTaxIncome);

        // Switching year reloads the adapter, so the wait is on its size dropping from 2 to 1.
        list.getView().findViewById(R.id.older_year_layout).performClick();
        waitFor(() -> list.adapter.getData().size() == 1);
        assertEquals("2025-12-15", list.adapter.getData().get(0).commissionDate);
        assertEquals("350.00", list.adapter.getData().get(0).totalTaxIncome);
        assertEquals("2026年", text(list.getView(), R.id.newer_year));
    }

    /**
     * Checks one settlement's sums, its base and award lists, the settled-policy screen it opens,
     * and paging to the next settlement.
     */
    @Test
    public void aSettlementsDetailAddsUpAndListsItsSettledPolicies() {
        IncomeDetailActivity detail = openDetail();
        assertEquals("5135.00", text(detail, R.id.income));
        assertEquals("17300.00", text(detail, R.id.total_price));
        assertEquals("120.00", text(detail, R.id.levy));
        assertEquals("4560.00", text(detail, R.id.settled_amount));
        assertEquals("共3条明细", text(detail, R.id.settled_count));
        ViewGroup base = detail.findViewById(R.id.base_list);
        // Two base rows are shown. The second is the recommendation reward row that the next test
        // taps.
        assertEquals(2, base.getChildCount());
        assertTrue(detail.findViewById(R.id.award_list).getVisibility() == View.VISIBLE);

        // The settled link passes the settlement number under the extra key ID. The policy screen
        // built from it loads three policies, matching the 共3条明细 count.
        detail.findViewById(R.id.settled).performClick();
        Intent policies = next();
        assertEquals("ST202611-10001", policies.getStringExtra("ID"));
        SettlementPolicyCompletedActivity settled = Robolectric.buildActivity(SettlementPolicyCompletedActivity.class, policies).setup().get();
        waitFor(() -> settled.adapter.getData().size() == 3);
        SettlementPolicy first = settled.adapter.getData().get(0);
        assertEquals("1500.00", first.income);
        assertEquals("安心守护重疾险", first.productName);

        // The next button swaps in the following settlement from the list passed to the screen.
        // The detail count changing from 3 to 2 marks that the reload finished.
        detail.findViewById(R.id.next).performClick();
        waitFor(() -> "共2条明细".equals(text(detail, R.id.settled_count)));
        assertEquals("2026年05月15日", text(detail, R.id.date));
        assertEquals("2000.00", text(detail, R.id.income));
    }

    /**
     * Follows the recommendation reward row to the per-agent statistics, and then to one agent's
     * own detail.
     */
    @Test
    public void theRecommendationRewardOpensItsStatisticsAndEachAgentsDetail() {
        IncomeDetailActivity detail = openDetail();
        ViewGroup base = detail.findViewById(R.id.base_list);
        base.getChildAt(1).performClick();
        Intent statisticsIntent = next();
        // The statistics screen is keyed by the batch number, not by the settlement ID used for
        // settled policies.
        assertEquals("B202611-10001", statisticsIntent.getStringExtra("BATCH_NO"));
        RecommendedStatisticsActivity statistics = Robolectric.buildActivity(RecommendedStatisticsActivity.class, statisticsIntent).setup().get();
        waitFor(() -> statistics.adapter.getData().size() == 2);
        BaseSettlement lina = statistics.adapter.getData().get(0);
        assertEquals("李娜", lina.userName);
        // 105.00 is ten percent of 1050.00, the same rate the agent's detail rows show as 10%.
        assertEquals("1050.00", lina.commissionValue);
        assertEquals("105.00", lina.totalCommission);
        assertEquals("50.00", statistics.adapter.getData().get(1).totalCommission);

        RecyclerView rows = statistics.findViewById(R.id.recyclerView);
        idle();
        rows.getChildAt(0).performClick();
        Intent detailIntent = next();
        IncomeRecommendActivity recommend = Robolectric.buildActivity(IncomeRecommendActivity.class, detailIntent).setup().get();
        // The title extra is the agent's name followed by a fixed suffix.
        assertEquals("李娜的推荐详情", detailIntent.getStringExtra("TITLE"));
        waitFor(() -> recommend.adapter.getData().size() == 2);
        // The two detail rows, 60.00 and 45.00, add up to the 105.00 that the statistics row shows
        // for the same agent.
        assertEquals("60.00", recommend.adapter.getData().get(0).totalCommission);
        assertEquals("10%", recommend.adapter.getData().get(0).commissionValue);
        assertEquals("45.00", recommend.adapter.getData().get(1).totalCommission);
    }

    /**
     * Checks paging of policies still waiting for settlement: 15 rows come first, and the rest
     * arrive after scrolling to the end.
     */
    @Test
    public void policiesWaitingForSettlementComeInPagesOf15() {
        UserFragment mine = openMine("zhangwei", "Abc12345");
        mine.getView().findViewById(R.id.settlementPolicy).performClick();
        SettlementPolicyActivity waiting = Robolectric.buildActivity(SettlementPolicyActivity.class, next()).setup().get();
        // The header count is filled by its own response, so both the first page and a non-empty
        // count are awaited.
        waitFor(() -> waiting.adapter.getData().size() == 15 && !text(waiting, R.id.num).isEmpty());
        assertEquals("共17单", text(waiting, R.id.num));
        assertEquals("1.87万元", text(waiting, R.id.income));
        // The first row's holder and insured names are joined with a slash so both are compared in
        // one assert.
        assertEquals("周杰/周杰", waiting.adapter.getData().get(0).holderName + "/" + waiting.adapter.getData().get(0).insuranceName);

        RecyclerView list = waiting.findViewById(R.id.recyclerView);
        assertEquals("第2年fyc", text(list.getChildAt(0), R.id.commission_source));
        assertEquals("首年推广费", text(list.getChildAt(1), R.id.commission_source));
        // Scrolling to the last row makes the list ask for the next page. idle runs the layout
        // that triggers that request.
        list.scrollToPosition(waiting.adapter.getItemCount() - 1);
        idle();
        waitFor(() -> waiting.adapter.getData().size() == 17);
        assertEquals("邓超", waiting.adapter.getData().get(16).holderName);
        // The 17 rows arrive as 15 on the first page and 2 on the second; after that the page
        // counter reads 3.
        assertEquals(3, waiting.pageNo);
    }

    /**
     * Checks that a known settlement's refund deductions load with their totals, and that an
     * unknown settlement ID gives an error toast and no rows.
     */
    @Test
    public void refundDeductionsOfASettlementAddUpAndAnUnknownOneIsRefused() {
        // Only the sign-in matters here. The refund screen is started directly with the settlement
        // ID under the extra key id.
        openMine("zhangwei", "Abc12345");
        SettlementRefundActivity refund = Robolectric.buildActivity(SettlementRefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettlementRefundActivity.class).putExtra("id", "ST202611-10001")).setup().get();
        waitFor(() -> refund.adapter.getData().size() == 2);
        assertEquals(600f, refund.adapter.getData().get(0).policyIncomes, 0.001);
        // The 680.00 total may sit in either summary view, so both are searched. The quantity
        // view's toString serves as the failure message.
        assertTrue(refund.quantityItem.toString(), textOf(refund.quantityItem).contains("680.00") || textOf(refund.sumItem).contains("680.00"));
        assertTrue(textOf(refund.sumItem).contains("3200.00"));

        SettlementRefundActivity unknown = Robolectric.buildActivity(SettlementRefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettlementRefundActivity.class).putExtra("id", "ST202610-10002")).setup().get();
        // For the unknown ID the toast is awaited first, then the adapter is required to stay
        // empty.
        waitFor(() -> "结算记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, unknown.adapter.getData().size());
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Opens the first settlement's detail from the income list, as a user taps it. */
    private IncomeDetailActivity openDetail() {
        // Builds on openIncomeList, so the detail always shows the first of this year's two
        // settlements.
        IncomeListFragment list = openIncomeList();
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        // Lets the list lay out its rows so that row 0 exists to be clicked.
        idle();
        rows.getChildAt(0).performClick();
        Intent intent = next();
        // The detail screen receives the whole year's settlement list, two entries, under LIST.
        // That list is what lets its next button move to the second settlement.
        assertEquals(2, intent.<Income>getParcelableArrayListExtra("LIST").size());
        IncomeDetailActivity detail = Robolectric.buildActivity(IncomeDetailActivity.class, intent).setup().get();
        // Three settled details mark the first settlement as fully loaded.
        waitFor(() -> "共3条明细".equals(text(detail, R.id.settled_count)));
        return detail;
    }

    /** Mine tab -> the money card -> "我的收入", with this year's settlements loaded. */
    private IncomeListFragment openIncomeList() {
        UserFragment mine = openMine("zhangwei", "Abc12345");
        // The money card's withdraw layout leads to the settlement screen, whose class is checked
        // before the screen is built.
        mine.getView().findViewById(R.id.withdraw_layout).performClick();
        Intent intent = next();
        assertEquals(SettlementActivity.class.getName(), intent.getComponent().getClassName());
        SettlementActivity settlement = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
        // The income list fragment may be nested under another fragment, so find searches child
        // managers. It is awaited until it exists and holds this year's two settlements.
        waitFor(() -> find(settlement.getSupportFragmentManager(), IncomeListFragment.class) != null
                && find(settlement.getSupportFragmentManager(), IncomeListFragment.class).adapter.getData().size() == 2);
        return find(settlement.getSupportFragmentManager(), IncomeListFragment.class);
    }

    /** Signs in, starts the main screen and taps the Mine tab. */
    private UserFragment openMine(String account, String password) {
        signIn(account, password);
        // Sign-in completes asynchronously. The username check makes sure the stored user is the
        // requested account before the main screen starts.
        waitFor(() -> account.equals(UserManager.getInstance().getUser().getUsername()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "我的").performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), UserFragment.class) != null);
        // Empties the intents queued by sign-in and startup, so that next in the tests only sees
        // intents caused by their own taps.
        forgetStarted();
        return find(main.getSupportFragmentManager(), UserFragment.class);
    }

    /**
     * Pops the next started intent, requires it to target the in-app web screen, and returns its
     * url extra.
     */
    private static String startedUrl() {
        Intent intent = next();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /**
     * Returns the application's next unconsumed started intent, in start order, and fails the test
     * at once if none was started.
     */
    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void forgetStarted() {
        // Each call removes one intent, and the loop ends when the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the next one
        }
    }

    /** Runs the main looper through the next frames (layout included). */
    private static void idle() {
        // 100 ms of simulated time runs pending messages and frames, enough for RecyclerViews to
        // lay out rows before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All the texts under a view, one string. */
    private static String textOf(View view) {
        // A TextView returns its own text with no trailing space. A group's children are joined
        // with a space after each, and any other view yields an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textOf(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return texts.toString();
    }

    private static <F extends Fragment> F find(FragmentManager manager, Class<F> type) {
        // Searches depth-first: each fragment is checked, then its child fragments, before the
        // next sibling. The first match is returned, or null when there is none.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            F child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

}
