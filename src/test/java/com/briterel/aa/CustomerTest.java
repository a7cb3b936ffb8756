/*
 * Drives the Customers tab of MainActivity under Robolectric. Each test signs in an account,
 * builds the main activity and taps the bottom bar's Customers tab through openTab. It then polls
 * with waitFor until the header figures or tab labels reach their expected values before
 * asserting. Taps that open web pages go through opened, which consumes the next started intent
 * and reads its url extra. The remaining helpers walk view trees and fragment managers recursively
 * to find labelled views and list fragments, and idle advances the main looper so animations and
 * layout passes finish between steps.
 */
package com.briterel.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.custom.CustomFragment;
import com.briterel.aa.ui.fragments.custom.CustomListFragment;
import com.briterel.aa.ui.widget.CalendarSelector4;
import com.briterel.dldyr.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.HeaderFragmentCustomBinding;

/** The Customers tab: its overview and its customer lists by follow-up status. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest extends AppTest {

    @Test
    public void theOverviewShowsTheAgentsFiguresAndOpensTheirPages() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomFragment custom = openTab(main);
        HeaderFragmentCustomBinding header = custom.getBinding2().header;
        // All four conditions must hold in one poll, so the assertions below never read header
        // texts that the answers have not filled yet.
        waitFor(() -> header.birthdayLayout.getVisibility() == View.VISIBLE && header.detailLayout.getVisibility() == View.VISIBLE
                && header.xqLayout.getVisibility() == View.VISIBLE && header.visitor.getText().toString().equals("4")
                // an approved agent with customers is not offered local ones (the button shows until the answers)
                && custom.getBinding().localCustomerButton.getVisibility() == View.GONE);
        assertEquals("3", header.newAddVisitor.getText().toString());
        assertEquals("2", header.totalVisitor.getText().toString());
        assertEquals("近期有2位客户过生日", header.birthdayCount.getText().toString());
        assertEquals("有2位客户信息待完善", header.detailCount.getText().toString());
        assertEquals("有3笔保单待续期", header.xqCount.getText().toString());

        // Each opened call consumes one started intent, so these taps must run one at a time, in
        // order, with nothing else starting an activity in between.
        assertEquals("https://portal.example/apps/birthday", opened(main, header.birthday));
        assertEquals("https://portal.example/apps/birthday?isDetail=1", opened(main, header.detail));
        assertEquals("https://portal.example/apps/policyRenew?userId=10001", opened(main, header.xqDetail));
        assertEquals("https://portal.example/apps/visitor-new", opened(main, header.visitorLayout));
        assertEquals("https://portal.example/apps/visitor-new?tab=1", opened(main, header.totalVisitorLayout));
        assertEquals("https://portal.example/apps/customerInfo-new", opened(main, header.addCustom));
        assertEquals("https://portal.example/apps/localCustomer/resourcePackage", opened(main, header.resource));
        assertEquals("https://portal.example/apps/localCustomer/dataBoard", opened(main, header.showData));
    }

    @Test
    public void anAgentWithoutCustomersIsOfferedLocalOnes() {
        signIn("lina", "Lina2024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomFragment custom = openTab(main);
        // For this account the header shows one visitor and the first list shows its empty view;
        // waiting on both means the customer answers have arrived.
        waitFor(() -> custom.getBinding2().header.visitor.getText().toString().equals("1")
                && list(custom, 0).getBinding().emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, custom.getBinding().localCustomerButton.getVisibility());
        assertEquals("0", custom.getBinding2().header.newAddVisitor.getText().toString());
        assertEquals(View.GONE, custom.getBinding2().header.noticeLayout.getVisibility());
        assertEquals(Arrays.asList("全部(0)", "需跟进(0)", "赋能(0)", "自有(0)"), tabLabels(custom));
        // With no customers, the button that brings a list back to its top is hidden as well.
        assertEquals(View.GONE, custom.getBinding().tabActionButton.getVisibility());
        assertEquals("https://portal.example/apps/localCustomer/index", opened(main, custom.getBinding().localCustomerButton));
    }

    @Test
    public void theListsCountFilterAndSearchTheCustomers() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomFragment custom = openTab(main);
        // Waiting on all four labels at once, rather than the first, ensures every tab's count has
        // been applied before the lists are read.
        waitFor(() -> tabLabels(custom).equals(Arrays.asList("全部(5)", "需跟进(3)", "赋能(2)", "自有(3)")));
        CustomListFragment all = list(custom, 0);
        // shownNames reads only the rows the RecyclerView has laid out, so it can give fewer names
        // than the tab's count of 5.
        assertEquals(Arrays.asList("孙磊", "陈静"), shownNames(all));
        // The row's page carries the customer's id twice and the signed-in agent's id in its
        // query.
        assertEquals("https://app.example/apps/localCustomer/serviceDetail?id=C1004&customerId=C1004&salesmanId=10001&isShare=0",
                opened(main, all.getBinding().recyclerView.getChildAt(0)));

        // the button over the list brings it back to its top
        all.getBinding().recyclerView.scrollToPosition(4);
        // idle lets the scroll settle; the assertion after it proves the list really moved, so the
        // button's effect can be seen.
        idle();
        LinearLayoutManager rows = (LinearLayoutManager) all.getBinding().recyclerView.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        custom.getBinding().tabActionButton.performClick();
        idle();
        assertEquals(0, rows.findFirstVisibleItemPosition());

        // the filter opens once the header has folded away
        custom.getBinding2().filterButton.performClick();
        idle();
        // The filter is a popup window, not a dialog, so it is reached through the application
        // shadow's latest popup, and its options are matched by their button text.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(filter, "未跟进");
        click(filter, "方案讲解");
        filter.findViewById(R.id.confirm_button).performClick();
        // Confirming two options narrows every tab: 5/3/2/3 becomes 2/2/1/1.
        waitFor(() -> tabLabels(custom).equals(Arrays.asList("全部(2)", "需跟进(2)", "赋能(1)", "自有(1)")));
        assertEquals(Arrays.asList("陈静", "刘洋"), shownNames(all));

        custom.getBinding2().searchButton.performClick();
        // Typing runs the search with no further tap; the counts change only after its answer,
        // hence the wait.
        custom.getBinding2().searchInput.setText("刘");
        waitFor(() -> tabLabels(custom).equals(Arrays.asList("全部(1)", "需跟进(1)", "赋能(0)", "自有(1)")));
        assertEquals(Arrays.asList("刘洋"), shownNames(all));
        assertEquals(View.VISIBLE, list(custom, 1).getBinding().emptyView.getVisibility());

        // a request that fails shows its error over the list
        server.stop();
        custom.getBinding2().searchInput.setText("陈");
        waitFor(() -> find(all.getBinding().loadingLayout, R.id.loading_state_error_text, "网络连接失败，请检查网络设置") != null);
    }

    @Test
    public void theDateRangeIsPickedOnTheCalendar() {
        signIn("zhangwei", "Abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomFragment custom = openTab(main);
        waitFor(() -> tabLabels(custom).get(0).equals("全部(5)"));

        custom.getBinding2().calendarSelector.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View sheet = picker.getWindow().getDecorView();
        // tab1 and endTime put the wheels on the range's end date. GregorianCalendar months are
        // zero-based, so 2018, 11, 31 is 31 December 2018, earlier than the start, and submit is
        // refused with a toast while the picker stays open.
        sheet.findViewById(R.id.tab1).performClick();
        sheet.findViewById(R.id.endTime).performClick();
        CalendarSelector4 wheels = sheet.findViewById(R.id.calendar_selector1);
        turn(wheels, 2018, 11, 31);
        sheet.findViewById(R.id.submit).performClick();
        assertEquals("起始时间不得大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());

        // Month 4 is May, so the end becomes 2024/05/31; the range's start stays at 2019/03/01, as
        // the selector's text shows.
        turn(wheels, 2024, 4, 31);
        sheet.findViewById(R.id.submit).performClick();
        assertEquals("2019/03/01-2024/05/31", custom.getBinding2().calendarSelector.dateText.getText().toString());
        waitFor(() -> tabLabels(custom).equals(Arrays.asList("全部(4)", "需跟进(2)", "赋能(1)", "自有(3)")));
        assertEquals(Arrays.asList("陈静", "刘洋"), shownNames(list(custom, 0)));
    }

    /** Turns the picker's wheels to the day, as a user does, and lets them settle. */
    private static void turn(CalendarSelector4 wheels, int year, int month, int day) {
        // setSelectTime moves the wheels; notifySelectedDelayed on the day wheel reports the
        // choice as a user's scroll would, and idle lets that posted report run.
        wheels.setSelectTime(new GregorianCalendar(year, month, day).getTimeInMillis());
        wheels.dayWheel.notifySelectedDelayed();
        idle();
    }

    /** Taps the bottom bar's Customers tab and gives its fragment. */
    private static CustomFragment openTab(MainActivity main) {
        // The 客户 text may sit in a child that has no click listener, so the loop climbs to the
        // first ancestor that handles clicks.
        View label = find(main.getWindow().getDecorView(), R.id.title, "客户");
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        label.performClick();
        idle();
        // The recursive find returns every CustomFragment in the fragment tree; the first one is
        // taken.
        return find(main.getSupportFragmentManager(), CustomFragment.class).get(0);
    }

    /** Taps the view and gives the address of the web page it opens. */
    private static String opened(MainActivity main, View view) {
        view.performClick();
        // getNextStartedActivity consumes the intent, so a second call for the same tap would not
        // see it; the tap must start WebActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private static List<String> tabLabels(CustomFragment custom) {
        List<String> labels = new ArrayList<>();
        // Labels are read in the strip's child order, so the list matches the tabs left to right.
        ViewGroup strip = custom.getBinding2().tabStrip;
        for (int i = 0; i < strip.getChildCount(); i++) {
            labels.add(((TextView) strip.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return labels;
    }

    /** The list page of the tab content_type. */
    private static CustomListFragment list(CustomFragment custom, int contentType) {
        // Lists are matched by their content_type argument, not by their position in the fragment
        // manager; an AssertionError names the type when none matches.
        for (CustomListFragment list : find(custom.getChildFragmentManager(), CustomListFragment.class)) {
            if (list.getArguments().getInt("content_type") == contentType) {
                return list;
            }
        }
        throw new AssertionError("no list " + contentType);
    }

    /** The names on the rows the list shows. */
    private static List<String> shownNames(CustomListFragment list) {
        // idle first so that rows reflect the latest answer before they are read.
        idle();
        List<String> names = new ArrayList<>();
        RecyclerView rows = list.getBinding().recyclerView;
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static void click(View view, String text) {
        // Taps the first view under view whose id is R.id.button and whose text is exactly text.
        find(view, R.id.button, text).performClick();
    }

    private static View find(View view, int id, String text) {
        // The search is depth-first, parent before children, and returns the first match or null;
        // contentEquals compares the CharSequence's characters, so styled text still matches.
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <F> List<F> find(FragmentManager manager, Class<F> type) {
        List<F> found = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                found.add(type.cast(fragment));
            }
            // Each fragment's child fragments are searched right after it, so the results list
            // parents before their nested fragments.
            found.addAll(find(fragment.getChildFragmentManager(), type));
        }
        return found;
    }

    /** Lets the app's animations and layout passes run for two seconds of its time. */
    private static void idle() {
        // idleFor advances the main looper's clock by two seconds, running every task posted up to
        // that time, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
