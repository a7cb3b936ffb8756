/*
 * Drives a customer screen: a collapsible header of counts and shortcuts above four list tabs,
 * each a CustomListFragment given a content type and a date range. onViewCreated settles the date
 * range, hands the tab specs to RootFragment, wires listeners and registers with EventBus, and
 * onUserVisible then reloads the header through several independent HTTP requests whose callbacks
 * may return in any order. Each callback updates its own header row, then recomputes section
 * visibility, header height and the refresh spinner. The fragment reaches the list tabs only
 * through EventBus posts (search text, filter selections, a tab action, date ranges), while
 * updateTabCount takes per-content-type counts that feed the tab labels and the two floating
 * buttons. The app bar's scroll offset drives header colors, pull-to-refresh and the delayed
 * opening of the filter popup.
 */
package com.briterel.aa.ui.fragments.custom;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.customer.Condition;
import com.briterel.aa.entry.customer.CustomerAction;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.widget.CalendarSelector;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityActionLauncher;
import unnamed.ResponseResult;
import unnamed.CustomContentBinding;
import unnamed.CustomFilterPopupBinding;
import unnamed.CustomFragmentBinding;
import unnamed.DateUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpClient;
import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabEventListener;
import unnamed.TabHostProvider;
import unnamed.TabSpec;

/**
 * Acts as its own tab host: it supplies the tab callbacks and event listener, builds each tab
 * button, and returns the shared content binding as the tab area's view.
 */
public class CustomFragment extends ViewBindingFragment<CustomFragmentBinding> implements View.OnClickListener, RootFragment.TabCallbacks, TabEventListener, TabHostProvider {

    /**
     * Lazily inflated by getBinding2; later code reads this field directly, so it must be inflated
     * before the tab host asks for its view.
     */
    public CustomContentBinding binding2;
    /**
     * Tab titles pair by index with contentTypes, so the second tab is given content type 3, not
     * 1.
     */
    public final String[] tabTitles = new String[]{"全部", "需跟进", "赋能", "自有"};
    public int[] contentTypes = new int[]{0, 3, 1, 2};

    private ColorStateList blues = ColorStateList.valueOf(Color.BLACK);

    /**
     * Set by the filter button and cleared by showFilterPopup, so the popup opens once per request
     * rather than on every later offset event.
     */
    public Boolean filterRequested = false;
    /**
     * Selections live here rather than in the popup, so they outlive each popup instance and are
     * what the confirm button posts.
     */
    public final ArrayList<Condition> statusConditions = new ArrayList<>();
    public final ArrayList<Condition> insuranceConditions = new ArrayList<>();

    /**
     * True only when the approval status returned by loadUberInfo equals "1"; reset to false when
     * that request fails.
     */
    public boolean approved;
    public ArgbEvaluatorCompat argbEvaluator = ArgbEvaluatorCompat.getInstance();
    public final List<TextView> tabViews = new ArrayList<>();
    /**
     * Keyed by tab index (position in tabTitles), not by content type; a missing key means the
     * count has not arrived yet.
     */
    public Map<Integer, Integer> tabCounts = new HashMap<>();

    public String startDate;
    public String endDate;

    public int currentTab = 0;

    /**
     * Latest app bar offset, 0 when fully expanded and negative while collapsing.
     */
    public int verticalOffset = 0;
    /**
     * Header height minus toolbar height, the distance the app bar travels before it counts as
     * fully collapsed; 0 until the first layout pass measures it.
     */
    public int maxScrollRange = 0;

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // A "time" argument replaces the default range; if that string lacks "customer", startDate
        // and endDate stay null and the tab bundles carry null dates.
        if (getArguments() != null && getArguments().getString("time") != null) {
            handleTimeParameter(getArguments().getString("time"));
        } else {
            // The default range starts at the beginning of the current year unless the user's
            // organisation creation date is set, in which case it starts there; either way it ends
            // today.
            startDate = DateUtils.format(DateUtils.startOfYear(new Date()).getTime(), "yyyy/MM/dd");
            if (UserManager.getInstance().getUser() != null && !TextUtils.isEmpty(UserManager.getInstance().getUser().getOrgCreateTime())) {
                // The creation date arrives as yyyy-MM-dd and is reformatted to the yyyy/MM/dd
                // form used for the tab arguments and the calendar.
                startDate = DateUtils.format(DateUtils.parse(UserManager.getInstance().getUser().getOrgCreateTime(), "yyyy-MM-dd"), "yyyy/MM/dd");
            }
            endDate = DateUtils.format(DateUtils.endOfDay(new Date()).getTime(), "yyyy/MM/dd");
            // This also forces getBinding2 to inflate the content binding before the tabs are
            // attached.
            getBinding2().calendarSelector.setDateRange(DateUtils.parse(startDate, "yyyy/MM/dd"), DateUtils.endOfDay(new Date()).getTime());
        }

        ArrayList<TabSpec> tabSpecs = new ArrayList<>();
        // Each tab gets its own Bundle with the same date range and the content type at the same
        // index.
        for (int i = 0; i < tabTitles.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("content_type", contentTypes[i]);
            bundle.putString("startTime", startDate);
            bundle.putString("endTime", endDate);
            tabSpecs.add(new TabSpec(tabTitles[i], CustomListFragment.class, bundle));
        }
        RootFragment.attachTo(getChildFragmentManager(), getBinding().tabContainer, tabSpecs);

        getBinding2().appBar.addOnOffsetChangedListener( (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));

        // Heights are zero until layout, so the scroll range is measured in a posted runnable; the
        // offscreen limit of four keeps every tab page alive while switching.
        getBinding2().header.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                maxScrollRange = getBinding2().header.rootLayout.getHeight() - getBinding2().toolbar.getHeight();
                getBinding2().viewPager.setOffscreenPageLimit(tabTitles.length);
            }
        });
        getBinding2().filterButton.setOnClickListener(this);
        getBinding2().searchInput.setOnClickListener(this);
        getBinding2().searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        getBinding2().searchInput.addTextChangedListener(new SearchTextWatcher());

        getBinding2().header.allVisitor.setOnClickListener(this);
        getBinding2().header.visitorLayout.setOnClickListener(this);
        getBinding2().header.newAddVisitorLayout.setOnClickListener(this);
        getBinding2().header.totalVisitorLayout.setOnClickListener(this);
        getBinding2().header.addCustom.setOnClickListener(this);
        getBinding2().header.resource.setOnClickListener(this);
        getBinding2().header.showData.setOnClickListener(this);

        getBinding2().searchButton.setOnClickListener(this);
        getBinding2().cancelSearchButton.setOnClickListener(this);

        getBinding2().calendarSelector.setOnCalendarSelectedListener(new CalendarSelector.OnCalendarSelectedListener() {
            @Override
            public void onPickerOpening(long startInMillis, long endInMillis) {

            }

            @Override
            public void onRangeConfirmed(long startInMillis, long endInMillis) {
                // The range is posted as a string of the form "customerRefresh,start,end" with
                // yyyy/MM/dd dates; routListener on this same fragment also receives String posts.
                EventBus.getDefault().post("customerRefresh," + DateUtils.format(startInMillis, "yyyy/MM/dd") + "," + DateUtils.format(endInMillis, "yyyy/MM/dd"));
            }

            @Override
            public void onDismiss() {

            }
        });

        getBinding().refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads all header data and re-posts the current trimmed search
                // text with type "1", the same event SearchTextWatcher posts after each edit.
                loadAllData();
                EventBus.getDefault().post(new CustomerAction<>(getBinding2().searchInput.getText().toString().trim(), "1"));
            }
        });

        getBinding().localCustomerButton.setOnClickListener(this);
        getBinding().tabActionButton.setOnClickListener(this);

        // Registered last, after every view the sticky subscriber touches has been set up; a
        // pending sticky String is delivered on registration.
        EventBus.getDefault().register(this);
    }

    // 头部完全收起后再弹出筛选框
    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        // Pull-to-refresh is allowed only at offset 0, so a downward swipe on a partly collapsed
        // header scrolls instead of refreshing.
        this.verticalOffset = offset;
        getBinding().refreshLayout.setEnabled(verticalOffset >= 0);
        updateHeaderColors();
        // The popup waits until the collapsed distance reaches the header-minus-toolbar height, so
        // it drops below a settled search bar.
        if (getBinding2().header.rootLayout.getHeight() - getBinding2().toolbar.getHeight() <= Math.abs(verticalOffset) && filterRequested) {
            showFilterPopup();
        }
    }

    /**
     * Re-measures the scroll range after header rows appear or vanish, since their visibility
     * changes the header height.
     */
    public final void updateHeaderHeight() {
        getBinding2().header.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                maxScrollRange = getBinding2().header.rootLayout.getHeight() - getBinding2().toolbar.getHeight();
            }
        });
    }

    // 根据滚动距离渐变标题栏背景和文字颜色
    public final void updateHeaderColors() {
        int titleAlphaPixel, bgColor;
        // Collapse fraction is 1 minus remaining/range; with range 300 and offset -150 it is 0.5,
        // giving a half-transparent white background and a title midway between white and black;
        // the branch also rules out dividing by a zero range.
        if (maxScrollRange - Math.abs(verticalOffset) > 0) {
            bgColor = (Integer) argbEvaluator.evaluate(1.0f - ((maxScrollRange - Math.abs(verticalOffset)) * 1.0f / maxScrollRange), Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFFFF"));
            titleAlphaPixel = (Integer) argbEvaluator.evaluate(1.0f - ((maxScrollRange - Math.abs(verticalOffset)) * 1.0f / maxScrollRange), Color.parseColor("#FFFFFFFF"), Color.parseColor("#FF000000"));

            getBinding2().toolbar.setBackgroundColor(bgColor);
            getBinding2().titleText.setTextColor(titleAlphaPixel);
            // While the header is still partly open the toolbar is hidden and the tab strip's
            // parent stays transparent, so the color blend above is set but not shown.
            getBinding2().toolbar.setVisibility(View.GONE);
            ((View) getBinding2().tabStrip.getParent()).setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Once fully collapsed, the toolbar becomes visible with opaque white and black text,
            // and the tab strip's parent turns white.
            getBinding2().toolbar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            getBinding2().titleText.setTextColor(Color.parseColor("#FF000000"));
            getBinding2().toolbar.setVisibility(View.VISIBLE);
            ((View) getBinding2().tabStrip.getParent()).setBackgroundColor(Color.parseColor("#FFffffff"));
        }
    }


    private void onSearchFocusChanged(View v, boolean hasFocus) {
        // Focusing the search field collapses the header with animation so the field is not hidden
        // behind it.
        if (hasFocus) {
            getBinding2().appBar.setExpanded(false, true);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Uses the toolbar as the status-bar title bar with dark icons, then reloads the header
        // data each time the fragment becomes visible.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.titleBar(getBinding2().toolbar);
        statusBar.statusBarDarkFont(true);
        statusBar.fitsSystemWindows(false);
        statusBar.init();
        loadAllData();
        loadUberInfo();
    }

    public final void loadUberInfo() {
        HashMap<String, Object> params = new HashMap<>();
        // Assumes a logged-in user; the same getUser() call is made without a null check in the
        // other loaders.
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        HttpClient.getInstance().get("https://portal.example/api/uber/uberInfo", params, new RequestCallback<String>(this) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    approved = TextUtils.equals(jsonObject.optString("approvalStatus", ""), "1");
                    // Only a successful parse refreshes the buttons; on failure approved is
                    // cleared but the buttons keep their state until the next updateFilterState
                    // call.
                    updateFilterState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int bizCode, int httpStatusCode, String raw, String errMsg) {
                super.onFailure(bizCode, httpStatusCode, raw, errMsg);
                approved = false;
            }
        });
    }

    public final void updateFilterState() {
        // An unknown count counts as no plan; the tab action button is changed only once a count
        // exists, shown for a positive count and hidden for zero.
        boolean isShowPlan = tabCounts.get(currentTab) != null && tabCounts.get(currentTab) > 0;
        if (tabCounts.get(currentTab) != null) {
            getBinding().tabActionButton.setVisibility(tabCounts.get(currentTab) > 0 ? View.VISIBLE : View.GONE);
        }

        // The local customer button shows only when the user is not approved and the current tab
        // has no positive count; for example unapproved with count 0 shows it, while count 5 or
        // approved hides it.
        if (!approved && !isShowPlan) {
            getBinding().localCustomerButton.setVisibility(View.VISIBLE);
        } else {
            getBinding().localCustomerButton.setVisibility(View.GONE);
        }
    }

    public final void loadAllData() {
        // The four requests run in parallel, and each callback stops the refresh spinner, so the
        // spinner stops when the first one returns.
        loadBirthdayCount();
        loadDetailCount();
        loadVisitorStats();
        loadNotices();
    }

    public final void loadBirthdayCount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("salesmanId", UserManager.getInstance().getUser().getUserId());
        // Page number and size of zero: only the total from the response is read.
        params.put("pageNo", "0");
        params.put("pageSize", "0");
        HttpClient.getInstance().post("https://portal.example/api/resourcesUser/queryCustomer", params, new RequestCallback<Object>(this) {
            @Override
            public void onSuccess(Object json) {
                ResponseResult<Object> loginResult = getResult();

                // The total fills an HTML-formatted string resource and decides both row
                // visibility and whether tapping the row opens the page in onClick.
                getBinding2().header.birthdayCount.setText(Html.fromHtml(getResources().getString(R.string.custom_birthday_count, loginResult.getTotal() + "")));
                getBinding2().header.birthdayLayout.setVisibility(loginResult.getTotal() > 0 ? View.VISIBLE : View.GONE);
                getBinding2().header.birthday.setOnClickListener(loginResult.getTotal() > 0 ? CustomFragment.this : null);
                // Must follow the visibility change above, since the section rule reads the row's
                // new visibility.
                updateSectionVisibility();
                updateHeaderHeight();
                hideRefreshIndicator();
            }

            @Override
            public void onFailure(int bizCode, int httpStatusCode, String raw, String errMsg) {
                super.onFailure(bizCode, httpStatusCode, raw, errMsg);
                hideRefreshIndicator();
            }
        });
    }

    public final void loadDetailCount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("salesmanId", UserManager.getInstance().getUser().getUserId());
        // Only the total from this request is read; the page size of 1000 does not affect what is
        // displayed.
        params.put("totalTag", "4");
        params.put("pageNo", "1");
        params.put("pageSize", "1000");

        HttpClient.getInstance().post("https://portal.example/api/resourcesUser/customerInfo", params, new RequestCallback<Object>(this) {
            @Override
            public void onFailure(int bizCode, int httpStatusCode, String raw, String errMsg) {
                super.onFailure(bizCode, httpStatusCode, raw, errMsg);
                hideRefreshIndicator();
            }

            @Override
            public void onSuccess(Object json) {
                ResponseResult<Object> loginResult = getResult();
                getBinding2().header.detailCount.setText(Html.fromHtml(getResources().getString(R.string.custom_detail_count, loginResult.getTotal() + "")));
                getBinding2().header.detailLayout.setVisibility(loginResult.getTotal() > 0 ? View.VISIBLE : View.GONE);
                // The click listener is cleared when the total is zero, so onClick's detail branch
                // is reached only with entries to show.
                getBinding2().header.detail.setOnClickListener(loginResult.getTotal() > 0 ? CustomFragment.this : null);
                updateSectionVisibility();
                updateHeaderHeight();
                hideRefreshIndicator();
            }
        });
    }

    public final void loadVisitorStats() {
        HttpClient.getInstance().get("https://portal.example/api/resourcesUser/content/visitor", null, new RequestCallback<HashMap<String, String>>(this) {
            @Override
            public void onSuccess(HashMap<String, String> json) {
                // Values are written to the three counters as returned; this loader does not touch
                // section visibility or header height.
                getBinding2().header.visitor.setText(json.get("visitorCount"));
                getBinding2().header.newAddVisitor.setText(json.get("nowDayVisitorCount"));
                getBinding2().header.totalVisitor.setText(json.get("transferredCustomers"));
                hideRefreshIndicator();
            }

            @Override
            public void onFailure(int bizCode, int httpStatusCode, String raw, String errMsg) {
                super.onFailure(bizCode, httpStatusCode, raw, errMsg);
                hideRefreshIndicator();
            }
        });
    }

    public final void loadNotices() {
        HttpClient.getInstance().get("https://portal.example/api/policyRenew/queryNotice", null, new RequestCallback<String>(this) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int all = jsonObject.optInt("all");
                    // The notice URL is captured per response, so the tap handler opens the
                    // address from the latest successful load.
                    String url = jsonObject.optString("url");
                    // 续期单数
                    getBinding2().header.xqCount.setText(Html.fromHtml(getResources().getString(R.string.custom_xq_count, String.valueOf(all))));
                    // The row shows only for a positive count, including the zero that optInt
                    // returns when the key is missing.
                    getBinding2().header.xqLayout.setVisibility(all > 0 ? View.VISIBLE : View.GONE);
                    getBinding2().header.xqDetail.setOnClickListener(v -> openUrl(url, v));

                } catch (Exception e) {

                }
                // These run even when parsing or binding above threw, because the catch swallows
                // every exception.
                updateSectionVisibility();
                updateHeaderHeight();
                hideRefreshIndicator();
            }

            private void openUrl(String url, View v) {
                ActivityActionLauncher.getInstance().openUrl(getContext(), url);
            }

            @Override
            public void onFailure(int bizCode, int httpStatusCode, String raw, String errMsg) {
                super.onFailure(bizCode, httpStatusCode, raw, errMsg);
                hideRefreshIndicator();
            }
        });
    }

    /**
     * The notice section and its title show if at least one child row is visible; called after
     * every loader that changes a row, since they finish in any order.
     */
    public final void updateSectionVisibility() {
        boolean isContent = false;
        for (int i = 0; i < getBinding2().header.noticeLayout.getChildCount(); i++) {
            if (getBinding2().header.noticeLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                isContent = true;
                break;
            }
        }
        getBinding2().header.noticeLayout.setVisibility(isContent ? View.VISIBLE : View.GONE);
        getBinding2().header.noticeTitle.setVisibility(isContent ? View.VISIBLE : View.GONE);
        // The first divider shows when the renewal or birthday row is visible, the second only
        // when the birthday row is visible.
        getBinding2().header.divider.setVisibility(isVisible(getBinding2().header.xqLayout) || isVisible(getBinding2().header.birthdayLayout) ? View.VISIBLE : View.GONE);
        getBinding2().header.divider1.setVisibility(isVisible(getBinding2().header.birthdayLayout) ? View.VISIBLE : View.GONE);
    }

    public final boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public final void hideRefreshIndicator() {
        getBinding().refreshLayout.setRefreshing(false);
    }

    /**
     * Inflates the content binding once from the fragment's inflater and returns that same
     * instance on every later call.
     */
    public CustomContentBinding getBinding2() {
        if (binding2 == null) {
            binding2 = CustomContentBinding.inflate(getLayoutInflater());
        }
        return binding2;
    }

    @Override
    public View onTabCreateView(int tabIndex, int index, LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Reads the field directly instead of calling getBinding2, relying on the inflation
        // already done in onViewCreated.
        return binding2.getRoot();
    }

    @Override
    public View createTabView(int tabIndex, LayoutInflater inflater, ViewGroup parent, List<TabSpec> tabs, int index) {
        // Each button gets weight 1 and zero width so the tabs share the row equally, and starts
        // with a count of zero until updateTabCount runs.
        View v = inflater.inflate(R.layout.fragmeng_custom_tab_btn, parent, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        TextView textView = v.findViewById(R.id.text);
        textView.setText(tabs.get(index).getData() + "(0)");
        // Buttons are appended in creation order, so list position matches the tab index used by
        // updateTabCount.
        tabViews.add(textView);
        return v;
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return this;
    }

    @Override
    public TabEventListener getTabEventListener() {
        return this;
    }

    @Override
    public void onTabViewCreated(int tabIndex, View view, Bundle savedInstanceState) {}

    @Override
    public boolean onTabSelected(int tabIndex, View tabView, int position) {
        // Selected style: indicator shown, bold 16sp text in dark color; also records the tab and
        // re-evaluates the buttons for that tab's count.
        tabView.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        TextView textTv = tabView.findViewById(R.id.text);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
        textTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textTv.setTextColor(Color.parseColor("#17233D"));
        currentTab = position;
        updateFilterState();
        return true;
    }

    @Override
    public boolean onTabLongClick(int tabIndex, View tabView, int position) {
        // Hides the indicator and applies normal 15sp text in a lighter color, then returns true.
        tabView.findViewById(R.id.indicator).setVisibility(View.GONE);
        TextView textTv = tabView.findViewById(R.id.text);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
        textTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textTv.setTextColor(Color.parseColor("#515A6E"));
        return true;
    }

    public void updateTabCount(int contentType, int count) {
        int index = -1;
        // Maps a content type to its tab index by scanning contentTypes; for type 3 the index is
        // 1, so tab 1 reads its title plus "(count)".
        for (int i = 0; i < contentTypes.length; i++) {
            if (contentTypes[i] == contentType) {
                index = i;
                break;
            }
        }
        // Counts arriving for an unknown type, or before that tab's button exists, are dropped
        // without storing anything.
        if (index != -1 && tabViews.size() >= index + 1) {
            TextView tabView = tabViews.get(index);
            tabView.setText(String.format("%s(%s)", tabTitles[index], count));
            // Stored under the tab index so updateFilterState can look it up with currentTab.
            tabCounts.put(index, count);
            updateFilterState();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getBinding2().filterButton) {
            // Only collapses the header; the popup itself opens from onAppBarOffsetChanged once
            // the collapse completes.
            filterRequested = true;
            getBinding2().appBar.setExpanded(false, true);
        } else if (v == getBinding2().searchInput) {
            getBinding2().appBar.setExpanded(false, true);
        } else if (v == getBinding2().header.detail) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/birthday?isDetail=1");
        } else if (v == getBinding2().header.birthday) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/birthday");
        } else if (v == getBinding2().header.allVisitor) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/visitor-new");
        } else if (v == getBinding2().header.addCustom) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/customerInfo-new");
        } else if (v == getBinding2().header.resource) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/localCustomer/resourcePackage");
        } else if (v == getBinding2().header.showData) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/localCustomer/dataBoard");
        } else if (v == getBinding2().header.visitorLayout) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/visitor-new");
        } else if (v == getBinding2().header.newAddVisitorLayout) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/visitor-new");
        } else if (v == getBinding2().header.totalVisitorLayout) {
            ActivityActionLauncher.getInstance().openUrl(getContext(), "https://portal.example/apps/visitor-new?tab=1");
        } else if (v == getBinding().tabActionButton) {
            // Posts type "3" with an empty payload for the tabs' subscribers to handle.
            EventBus.getDefault().post(new CustomerAction<>("", "3"));
        } else if (v == getBinding().localCustomerButton) {
            ActivityActionLauncher.getInstance().openUrl(getContext(),
                "https://portal.example/apps/localCustomer/index");
        } else if (v == getBinding2().searchButton) {
            // Switches the header into search mode: date selector, divider, search and filter
            // buttons hide and the search bar with its cancel button appears; the cancel branch
            // reverses each step.
            getBinding2().calendarSelector.setVisibility(View.GONE);
            getBinding2().headerDivider.setVisibility(View.GONE);
            getBinding2().searchButton.setVisibility(View.GONE);
            getBinding2().filterButton.setVisibility(View.GONE);
            getBinding2().cancelSearchButton.setVisibility(View.VISIBLE);
            getBinding2().searchBar.setVisibility(View.VISIBLE);
        } else if (v == getBinding2().cancelSearchButton) {
            getBinding2().calendarSelector.setVisibility(View.VISIBLE);
            getBinding2().headerDivider.setVisibility(View.VISIBLE);
            getBinding2().searchButton.setVisibility(View.VISIBLE);
            getBinding2().filterButton.setVisibility(View.VISIBLE);
            getBinding2().cancelSearchButton.setVisibility(View.GONE);
            getBinding2().searchBar.setVisibility(View.GONE);
        }
    }

    public final void showFilterPopup() {
        // Cleared first so further offset events while collapsed do not open a second popup.
        filterRequested = false;
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomFilterPopupBinding popupBinding = CustomFilterPopupBinding.inflate(getLayoutInflater());
        // Status conditions allow several selections, insurance conditions only one.
        ConditionAdapter statusAdapter = new ConditionAdapter(false, statusConditions);
        popupBinding.statusList.setAdapter(statusAdapter);
        ConditionAdapter insuranceAdapter = new ConditionAdapter(true, insuranceConditions);
        popupBinding.insuranceList.setAdapter(insuranceAdapter);

        statusAdapter.setOnSelectionChangedListener(new ConditionAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // The filter icon turns blue while either list has a selection and returns to the
                // default color when both are empty; both listeners apply the same rule because
                // either list can change.
                if (statusAdapter.getSelectedConditions().size() > 0 || insuranceAdapter.getSelectedConditions().size() > 0) {
                    getBinding2().filterIcon.setColorFilter(getResources().getColor(R.color.commonBlue));
                } else {
                    getBinding2().filterIcon.setColorFilter(getResources().getColor(R.color.color333333));
                }
            }
        });

        insuranceAdapter.setOnSelectionChangedListener(new ConditionAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                if (statusAdapter.getSelectedConditions().size() > 0 || insuranceAdapter.getSelectedConditions().size() > 0) {
                    getBinding2().filterIcon.setColorFilter(getResources().getColor(R.color.commonBlue));
                } else {
                    getBinding2().filterIcon.setColorFilter(getResources().getColor(R.color.color333333));
                }
            }
        });

        popupWindow.setContentView(popupBinding.getRoot());
        popupWindow.setOutsideTouchable(true);
        // The popup is anchored below the search bar and closes on outside touches; its rows are
        // filled after it is shown.
        popupWindow.showAsDropDown(getBinding2().searchBar);
        //状态条件
        ArrayList<Condition> status = new ArrayList<>();
        status.add(new Condition("未跟进", "0"));
        status.add(new Condition("方案讲解", "5"));
        status.add(new Condition("出单追踪", "6"));
        status.add(new Condition("已成交", "9"));
        status.add(new Condition("暂时放弃", "10"));
        status.add(new Condition("普通通话", "1"));
        statusAdapter.setNewData(status);

        //保险条件
        ArrayList<Condition> insurance = new ArrayList<>();
        insurance.add(new Condition("高", "1"));
        insurance.add(new Condition("中", "2"));
        insurance.add(new Condition("低", "3"));
        insuranceAdapter.setNewData(insurance);

        popupBinding.dismissArea.setOnClickListener(v -> popupWindow.dismiss());

        popupBinding.cancelButton.setOnClickListener(v -> popupWindow.dismiss());

        // Confirm posts a map holding the two selection lists with type "2"; these are the
        // fragment's own list objects, not copies.
        popupBinding.confirmButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            HashMap<String, Object> da = new HashMap<>();
            da.put("status", statusAdapter.getSelectedConditions());
            da.put("insurance", insuranceAdapter.getSelectedConditions());
            EventBus.getDefault().post(new CustomerAction<>(da, "2"));
        });
    }

    /**
     * List adapter for filter chips that writes selections straight into the list it is given, so
     * the caller owns and sees the selection state.
     */
    public static class ConditionAdapter extends BaseQuickAdapter<Condition, BaseViewHolder> {

        public interface OnSelectionChangedListener {
            void onSelectionChanged();
        }

        public OnSelectionChangedListener listener;
        public final ArrayList<Condition> selectedConditions;
        // 为 true 时只允许单选
        public final boolean singleSelect;

        public ConditionAdapter(boolean singleSelect, ArrayList<Condition> selectedConditions) {
            super(R.layout.item_custom_condition);
            this.selectedConditions = selectedConditions;
            this.singleSelect = singleSelect;
        }

        public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
            this.listener = listener;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void convert(BaseViewHolder holder, Condition item) {
            holder.setText(R.id.button, item.getName());
            // Selection is tested with contains, so it depends on how Condition defines equality.
            holder.getView(R.id.button).setSelected(selectedConditions.contains(item));
            if (selectedConditions.contains(item)) {
                holder.setTextColor(R.id.button, 0xFF236DFF);
            }else {
                holder.setTextColor(R.id.button, 0xFF3C464D);
            }
            holder.setOnClickListener(R.id.button, v -> onConditionClicked(item, v));
        }

        /**
         * Tapping a selected chip removes it; otherwise single-select first clears the list, so
         * with one chip selected, tapping another leaves only the new one.
         */
        private void onConditionClicked(Condition condition, View view) {
            if (selectedConditions.contains(condition)) {
                selectedConditions.remove(condition);
            } else {
                if (singleSelect) {
                    selectedConditions.clear();
                }
                selectedConditions.add(condition);
            }
            if (listener != null) {
                listener.onSelectionChanged();
            }
            // Redraws every row because single-select may have cleared a chip in another row.
            notifyDataSetChanged();
        }

        public ArrayList<Condition> getSelectedConditions() {
            return selectedConditions;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, on the main thread: receives every String posted on the default bus, including the
     * range this fragment posts, plus the latest sticky one at registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void routListener(String time) {
        handleTimeParameter(time);
    }
    
    public final void handleTimeParameter(String time) {
        // Accepts strings of the form "…customer…,start,end" with yyyy-MM-dd dates; other strings
        // are ignored.
        if (time.contains("customer")) {
            try {
                String[] dates = time.split(",");
                // The fields are assigned before parsing, so a missing part or a date in another
                // format leaves the calendar's range unchanged while the fields may already hold
                // the new text.
                startDate = dates[1];
                endDate = dates[2];
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                getBinding2().calendarSelector.setDateRange(format.parse(startDate).getTime(), format.parse(endDate).getTime());
            } catch (Exception ignored) {}
        }
    }

    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Posts the trimmed search text with type "1" after every edit, so subscribers receive
            // the current text on each keystroke.
            EventBus.getDefault().post(new CustomerAction<>(getBinding2().searchInput.getText().toString().trim(), "1"));
        }
    }
}
