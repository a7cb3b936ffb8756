/*
 * Shows a two-level set of order-list tabs whose labels come from a server query, with a
 * date-range picker and, for user type 2, an account-type menu. On first visibility it reads an
 * optional "time" argument into startTime/endTime and then posts the order type. On success each
 * returned tab becomes a TabSpec, with children grouped under their parent, and a RootFragment is
 * attached into the root view. Date and account choices go to whichever OrderListFragment the
 * RootFragment reports as current. Tab-state restores that arrive before the RootFragment exists
 * are held in pendingBundle/pendingSelection until the tabs are built.
 */
package com.briterel.aa.ui.fragments.order;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.OrderTab;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.widget.CalendarSelector;
import com.briterel.aa.ui.widget.SelectMenu;
import com.briterel.aa.ui.widget.TabHorizontalScrollView;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BundleBuilder;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;
import unnamed.TabEventListener;
import unnamed.TabHostProvider;
import unnamed.TabSpec;
import unnamed.TabStateRestorable;

public class OrderTabFragment extends BaseFragment implements RootFragment.TabCallbacks, TabStateRestorable, TabEventListener,
        TabHostProvider {
    public RootFragment rootFragment;
    /**
     * Labels for selectMenu; the picked index is what selectOrderListTab forwards, so the order of
     * entries matters.
     */
    public static final String[] accountTypeNames = {"全部账户", "我的账户", "员工账户"};
    public static final String[] accountTypeValues = {null, "1", "2"};
    public SelectMenu selectMenu;
    public CalendarSelector dateSelector;
    /**
     * Date strings in yyyy-MM-dd taken from a route event; buildTabs copies them into every tab's
     * arguments, and a null or empty value means no bound is passed.
     */
    public String startTime, endTime;
    /**
     * Restore request that arrived before rootFragment existed; buildTabs hands it over once and
     * then clears it.
     */
    public Bundle pendingBundle;
    public int[] pendingSelection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bare FrameLayout with id container; buildTabs later attaches the RootFragment into this
        // view through getView().
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.container);
        return layout;
    }

    @Override
    public View onTabCreateView(int pageIndex, int indexInPage, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pages 0 and 1 inflate different layouts; any other page index gets no view (null).
        return pageIndex == 0 ? inflater.inflate(R.layout.fragment_order_tab, container, false) :
                pageIndex == 1 ? inflater.inflate(R.layout.fragment_order_tab2, container, false)
                        : null;
    }

    @Override
    public void onTabViewCreated(int position, View pageView, Bundle savedInstanceState) {
        // Only page 0 carries the date picker and account menu, so other pages get no wiring here.
        if (position == 0) {
            dateSelector = pageView.findViewById(R.id.date_picker_btn);
            selectMenu = pageView.findViewById(R.id.select_menu);
            selectMenu.setItems(accountTypeNames, 0);
            User2 user = UserManager.getInstance().getUser();
            View view = pageView.findViewById(R.id.line);
            if (user != null && user.getUserType() == 2) {
                // 用户类型为 2 时显示账户类型选择
                ((View) selectMenu.getParent()).setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                selectMenu.setOnItemClickListener(position1 -> selectOrderListTab(position1));
            } else {
                ((View) selectMenu.getParent()).setVisibility(View.GONE);
                view.setVisibility(View.INVISIBLE);
                ((FrameLayout.LayoutParams) dateSelector.getLayoutParams()).gravity = Gravity.CENTER;
            }
            dateSelector.setOnCalendarSelectedListener(new CalendarSelector.OnCalendarSelectedListener() {
                @Override
                public void onPickerOpening(long startTime, long endTime) {
                    // Opening the calendar dismisses the account menu popup with no delay.
                    selectMenu.dismissPopupAfter(0L);
                }

                // The confirmed range goes straight to the current page, which must be an
                // OrderListFragment (as buildTabs creates) and needs rootFragment to be attached
                // already.
                @Override
                public void onRangeConfirmed(long startTime, long endTime) {
                    ((OrderListFragment) rootFragment.getCurrentFragment()).setTimeRange(startTime, endTime);
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Passes the menu index (0 to 2, per accountTypeNames) to the current list page; this only
     * works after the tabs have loaded and rootFragment is set.
     */
    private void selectOrderListTab(int index) {
        ((OrderListFragment) rootFragment.getCurrentFragment()).selectAccount(index);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The "time" argument is applied before the load starts, so startTime/endTime are in place
        // when buildTabs copies them into the tab arguments.
        if (getArguments() != null && getArguments().getString("time") != null) {
            String time = getArguments().getString("time");
            applyDateRange(time);
        }
        loadOrderTabs();
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        // Paired with the unregister in onDestroyView, so routListener only receives events
        // between view creation and view destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignores any text without "order"; otherwise the second and third comma-separated fields are
     * read as start and end dates in yyyy-MM-dd. A missing field or an unparsable date throws and
     * is swallowed, and startTime/endTime may already be assigned when a parse fails.
     */
    public final void applyDateRange(String eventData) {
        if (eventData.contains("order")) {
            try {
                String split[] = eventData.split(",");
                startTime = split[1];
                endTime = split[2];

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                long start = simpleDateFormat.parse(startTime).getTime();
                long end = simpleDateFormat.parse(endTime).getTime();
                dateSelector.setDateRange(start, end);
            } catch (Exception err) {
            }
        }
    }

    /**
     * Sets the picker from epoch-millisecond bounds without changing startTime/endTime, so tabs
     * built later will not carry these bounds.
     */
    public void setDateRange(long start, long end) {
        dateSelector.setDateRange(start, end);
    }

    /**
     * Every String posted to the default EventBus arrives here on the main thread, but only
     * strings containing "order" have any effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routListener(String eventData) {
        applyDateRange(eventData);
    }

    /**
     * Needs an "order_type" int argument, because requireArguments throws when there are none. On
     * failure the dialog shows the error and no tabs are built; on success the dialog is dismissed
     * before buildTabs runs.
     */
    @RequiresNetwork
    public final void loadOrderTabs() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderType", requireArguments().getInt("order_type"));//订单类型
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), (ViewGroup) getView(), this);
        loadingDialog.setMessage(getString(R.string.loading));
        HttpClient.getInstance().post("https://service.example/app/order/queryOrderStatus", params, new RequestCallback<List<OrderTab>>(this) {
            @Override
            public void onFailure(int errorType, int statusCode, String error, String errorData) {
                super.onFailure(errorType, statusCode, error, errorData);
                loadingDialog.showError(error);
            }

            @Override
            public void onSuccess(List<OrderTab> result) {
                super.onSuccess(result);
                loadingDialog.dismiss();
                buildTabs(result);
            }
        });
    }

    /**
     * A parent with a non-empty children list becomes a group spec holding one OrderListFragment
     * page per child, each also given a parent_tab built from the parent's name, key and value.
     * Any other entry becomes a single page. For example, [A with children a1 and a2, B] yields
     * two top-level specs: A with two pages, and B.
     */
    public final void buildTabs(List<OrderTab> orderTabs) {
        ArrayList<TabSpec> tabSpecs = new ArrayList<>();
        for (OrderTab orderTab : orderTabs) {
            if (orderTab.children != null && orderTab.children.size() > 0) {
                List<TabSpec> tabSpecs2 = new ArrayList<>();
                for (OrderTab orderTab2 : orderTab.children) {
                    BundleBuilder builder = new BundleBuilder();
                    builder.put("tab", orderTab2);
                    builder.put("parent_tab", new OrderTab(orderTab.name, orderTab.key, orderTab.value, null));
                    builder.putInt("order_type", requireArguments().getInt("order_type"));
                    Bundle args = builder.build();
                    // Date bounds are added only when non-empty, so otherwise the list page finds
                    // no startTime/endTime keys at all.
                    if (!TextUtils.isEmpty(startTime)) {
                        args.putString("startTime", startTime);
                    }
                    if (!TextUtils.isEmpty(endTime)) {
                        args.putString("endTime", endTime);
                    }
                    tabSpecs2.add(new TabSpec(orderTab2.name, OrderListFragment.class, args));
                }
                tabSpecs.add(new TabSpec(orderTab.name, tabSpecs2));
            } else {
                BundleBuilder builder = new BundleBuilder();
                builder.put("tab", orderTab);
                builder.putInt("order_type", requireArguments().getInt("order_type"));
                Bundle args = builder.build();

                if (!TextUtils.isEmpty(startTime)) {
                    args.putString("startTime", startTime);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    args.putString("endTime", endTime);
                }

                tabSpecs.add(new TabSpec(orderTab.name, OrderListFragment.class, args));
            }
        }
        // Any pending restore is passed to the new RootFragment once and then cleared, so a later
        // rebuild does not apply it again.
        rootFragment = RootFragment.attachWithArgs(getChildFragmentManager(), (ViewGroup) getView(), tabSpecs, pendingBundle, pendingSelection);
        pendingSelection = null;
        pendingBundle = null;
    }

    /**
     * Type 0 builds a top-row tab, type 1 builds a padded pill TextView labelled with the spec's
     * data cast to String, and any other type returns null.
     */
    @Override
    public View createTabView(int type, LayoutInflater inflater, ViewGroup container, List<TabSpec> tabSpecs, int position) {
        if (type == 0) {
            View view = RootFragment.createSelectableTabView(inflater, container, tabSpecs, position);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Width and height are copied from the inflated params into LinearLayout params so
            // that weight 1 can make the top tabs share the row equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
            params.weight = 1;
            view.setLayoutParams(params);
            return view;
        } else if (type == 1) {
            TextView view = new TextView(container.getContext());
            view.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_15), getResources().getDimensionPixelOffset(R.dimen.dp_5), getResources().getDimensionPixelOffset(R.dimen.dp_15), getResources().getDimensionPixelOffset(R.dimen.dp_5));
            view.setBackgroundResource(R.drawable.order_child_tab_shape);
            view.setText((String) tabSpecs.get(position).getData());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
            view.setTextColor(Color.parseColor("#3C464D"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first child tab gets a 15dp left margin and the rest get 10dp; the last one also
            // gets 15dp on the right. With three tabs the left margins are 15, 10, 10 and the
            // third has 15 on the right; a single tab gets 15 on both sides.
            if (position == 0) {
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            } else {
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            }
            if (position + 1 == tabSpecs.size()) {
                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            }
            view.setLayoutParams(params);
            return view;
        }
        return null;
    }

    /**
     * A child tab becomes selected, blue and 16sp, is scrolled into view, and the method returns
     * true; a top tab becomes bold, dark and 18sp, and the method returns false.
     */
    @Override
    public boolean onTabSelected(int type, View tabView, int position) {
        if (type == 1) {
            tabView.setSelected(true);
            TextView title = (TextView) tabView;
            title.setTextColor(Color.parseColor("#236DFF"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            // The scroll view is looked for two levels up, above the row that holds the TextView;
            // if the nesting is different, no scrolling happens.
            ViewParent parent = tabView.getParent().getParent();
            if (parent instanceof TabHorizontalScrollView) {
                ((TabHorizontalScrollView) parent).scrollToTab(tabView);
            }
            return true;
        }
        if (type == 0) {
            TextView title = (TextView) tabView.findViewById(R.id.text);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
        }
        return false;
    }

    /**
     * Reverses onTabSelected's styling: a child tab returns to unselected, grey and 14sp, and a
     * top tab to normal weight, grey and 16sp; the return values mirror onTabSelected.
     */
    @Override
    public boolean onTabLongClick(int type, View tabView, int position) {
        if (type == 1) {
            tabView.setSelected(false);
            TextView title = (TextView) tabView;
            title.setTextColor(Color.parseColor("#3C464D"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
            return true;
        }
        if (type == 0) {
            TextView title = (TextView) tabView.findViewById(R.id.text);
            title.setTextColor(Color.parseColor("#555555"));
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
        }
        return false;
    }

    /**
     * This override and the lifecycle overrides below only delegate to the interfaces' default
     * methods.
     */
    @Override
    public void onTabStart(int tabIndex) {
        TabEventListener.super.onTabStart(tabIndex);
    }

    @Override
    public void onTabResume(int tabIndex) {
        TabEventListener.super.onTabResume(tabIndex);
    }

    @Override
    public boolean onTabSwipe(int type, View tabView, int position) {
        return RootFragment.TabCallbacks.super.onTabSwipe(type, tabView, position);
    }

    /**
     * The fragment itself serves as both the tab view callbacks and the tab lifecycle listener.
     */
    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return this;
    }

    @Override
    public TabEventListener getTabEventListener() {
        return this;
    }

    @Override
    public void onTabPause(int position) {
        TabEventListener.super.onTabPause(position);
    }

    @Override
    public void onTabStop(int position) {
        TabEventListener.super.onTabStop(position);
    }

    @Override
    public void onTabDestroyView(int position) {
        TabEventListener.super.onTabDestroyView(position);
    }

    @Override
    public void onTabDestroy(int state) {
        TabEventListener.super.onTabDestroy(state);
    }

    @Override
    public void onTabCreate(int position, Bundle extra) {
        TabEventListener.super.onTabCreate(position, extra);
    }

    /**
     * Applies the state right away if the tabs exist, and otherwise stores it for buildTabs; it
     * returns true in both cases.
     */
    @Override
    public boolean restoreTabState(Bundle state, int... indexPath) {
        if (rootFragment != null) {
            rootFragment.restoreTabStack(state, indexPath);
        } else {
            pendingBundle = state;
            pendingSelection = indexPath;
        }
        return true;
    }

    /**
     * Resets the menu items with the given index selected; type must index accountTypeNames, and
     * selectMenu only exists after page 0's view has been created.
     */
    public void selectAccountType(int type) {
        selectMenu.setItems(accountTypeNames, type);
    }

}
