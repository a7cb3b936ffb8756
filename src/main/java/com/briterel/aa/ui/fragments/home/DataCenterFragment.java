/*
 * Shows one time range of the data center: visitor, resource-user, order and income boards plus an
 * income line chart, all filled from a single POST whose result is written into the bound views.
 * Arguments set the initial time type and optional group. Selecting a time tab changes timeType,
 * recomputes startDate and endDate, and reloads; the first load also comes from the tab selected
 * during setup. Group changes and refresh requests arrive over EventBus while the view exists,
 * because registration follows the view's lifecycle. Taps on the boards open web pages or post
 * EventBus strings built from the current dates and group.
 */
package com.briterel.aa.ui.fragments.home;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataCenterData;
import com.briterel.aa.entry.EventBusDataType;
import com.briterel.aa.entry.Group;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.dldyr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DateUtils;
import unnamed.FragmentDataCenterBinding;
import unnamed.HttpClient;
import unnamed.WebPageLauncher;

public class DataCenterFragment extends ViewBindingFragment<FragmentDataCenterBinding>
        implements View.OnClickListener {
    /**
     * Time range code: 1 day, 2 week, 3 month, 4 year, always the time tab's index plus one. It is
     * sent to the server and also picks the date range and the income labels.
     */
    public int timeType = 1;
    /**
     * Null means no group filter: requests use dataType 1 and board taps open the pages that do
     * not take a group.
     */
    public Group group = null;

    /**
     * Range used only in the links and EventBus strings built in onClick, formatted yyyy-MM-dd.
     * Both stay empty until refreshDateRange runs.
     */
    public String startDate = "";
    public String endDate = "";

    /**
     * Stores time type and group id as arguments so a recreated fragment reads the same values. An
     * empty group id means no group.
     */
    public static DataCenterFragment newInstance(int timeType, String groupId) {
        DataCenterFragment dataCenterFragment = new DataCenterFragment();
        Bundle args = new Bundle();
        args.putInt("timeType", timeType);
        args.putString("groupId", groupId);
        dataCenterFragment.setArguments(args);
        return dataCenterFragment;
    }

    /**
     * Unlike the container's handler, this opens login without clearing the stored user.
     */
    private void onLoginClicked(View view) {
        // 需要登录
        LoginActivity.startLoginActivity(requireContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated, which runs even for signed-out users, so
        // every registration is undone here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the sign-in check so that the unregister in onDestroyView always has a
        // matching registration.
        EventBus.getDefault().register(this);

        // When signed out, arguments are never read and no tabs are built, so nothing here starts
        // a load. timeType stays 1 and group stays null; only a later EventBus event would call
        // loadData.
        if (!UserManager.getInstance().hasUser(requireContext())) {
            // 没有登录账户
            showLoginPrompt();
            getBinding().viewContainer.setVisibility(View.GONE);
            return;
        }
        getBinding().viewContainer.setVisibility(View.VISIBLE);

        // Order matters: arguments must be read before tabs are built, because setupTimeTabs
        // selects the tab at timeType - 1 and that selection triggers the first load.
        readArguments();
        setupClickListeners();
    }

    /**
     * Builds the request from the current timeType and group; startDate and endDate are not sent.
     * Example: the week tab with group g sends timeType 2, dataType 2 and groupId g, while without
     * a group it sends only timeType 2 and dataType 1.
     */
    public final void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("timeType", timeType);
        if (group == null) {
            params.put("dataType", 1);
        } else {
            params.put("dataType", 2);
            params.put("groupId", group.getId());
        }
        HttpClient.getInstance().post("https://portal.example/api/data/center", params, new RequestCallback<DataCenterData>(this) {
            @Override
            public void onSuccess(DataCenterData data) {
                // Fills each board in turn. The income board object feeds both the income figures
                // and the chart.
                showVisitorBoard(data.getVisitorBoard());
                showResourceUserBoard(data.getResourceUserBoard());
                showOrderBoard(data.getOrderBoard());
                showIncomeBoard(data.getIncomeBoard());
                showIncomeChart(data.getIncomeBoard());
            }

            @Override
            public void onFailure(int businessCode, int errorCode, String errorMsg, String actionText) {
                // Failure handling is left entirely to RequestCallback, and the boards keep
                // whatever values they showed before.
                super.onFailure(businessCode, errorCode, errorMsg, actionText);
            }
        });
    }

    /**
     * The end date is always the end of today; only the start moves with timeType. Example:
     * timeType 3 gives the start of the current month through today, both as yyyy-MM-dd. Values
     * outside 1 to 4 leave the old dates in place.
     */
    public final void refreshDateRange() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (timeType == 1) {
            startDate = simpleDateFormat.format(DateUtils.startOfDay(new Date()));
            endDate = simpleDateFormat.format(DateUtils.endOfDay(new Date()));
        } else if (timeType == 2) {
            startDate = simpleDateFormat.format(DateUtils.startOfWeek(new Date()));
            endDate = simpleDateFormat.format(DateUtils.endOfDay(new Date()));
        } else if (timeType == 3) {
            startDate = simpleDateFormat.format(DateUtils.startOfMonth(new Date()));
            endDate = simpleDateFormat.format(DateUtils.endOfDay(new Date()));
        } else if (timeType == 4) {
            startDate = simpleDateFormat.format(DateUtils.startOfYear(new Date()));
            endDate = simpleDateFormat.format(DateUtils.endOfDay(new Date()));
        }
    }

    public final void readArguments() {
        // A missing timeType falls back to 4, the year range. An empty or missing group id gives
        // no group.
        timeType = requireArguments().getInt("timeType", 4);
        String s = requireArguments().getString("groupId", "");
        if (TextUtils.isEmpty(s)) {
            group = null;
        } else {
            group = new Group(s);
        }
        refreshDateRange();
    }

    public final void setupClickListeners() {
        // All four board backgrounds share onClick, which tells them apart by view id.
        getBinding().visitorDataBg.setOnClickListener(this);
        getBinding().customerDataBg.setOnClickListener(this);
        getBinding().orderDataBg.setOnClickListener(this);
        getBinding().currentDayDataBg.setOnClickListener(this);

        setupTimeTabs();
    }

    /**
     * The listener goes in before any tab so that selecting the initial tab fires onTabSelected,
     * and with it the first load.
     */
    public final void setupTimeTabs() {
        String[] tabs = new String[]{"日", "周", "月", "年"};
        getBinding().dataCenterTabLayout.addOnTabSelectedListener(new TimeTabListener());
        getBinding().dataCenterTabLayout.setTabRippleColor(ColorStateList.valueOf(0xFFFFFFFF));
        for (String tabText : tabs) {
            TabLayout.Tab tab = getBinding().dataCenterTabLayout.newTab();
            tab.setCustomView(R.layout.new_home_time_tab_item);
            ((TextView) Objects.requireNonNull(tab.getCustomView())).setText(tabText);
            // Only the tab whose index equals timeType - 1 is added as selected. With timeType 2,
            // the check holds when one tab already exists, so the second tab (week) is added
            // selected. If timeType is outside 1 to 4, no tab is selected and no load starts.
            getBinding().dataCenterTabLayout.addTab(tab, getBinding().dataCenterTabLayout.getTabCount() == timeType - 1);
        }
    }

    /**
     * Same panel logic as the container's empty state. It is called only when no user exists, so
     * the login text and button show. The button gets its listener even in the branch that hides
     * it.
     */
    public final void showLoginPrompt() {
        View emptyLayout = getBinding().noData.getRoot();
        emptyLayout.setVisibility(View.VISIBLE);
        TextView message = emptyLayout.findViewById(R.id.text);
        TextView button = emptyLayout.findViewById(R.id.button);

        if (UserManager.getInstance().hasUser(requireContext())) {
            message.setText("暂无数据");
            button.setVisibility(View.GONE);
        } else {
            message.setText("登录后查看详细数据");
            button.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(this::onLoginClicked);
    }

    /**
     * 显示访客看板
     */
    public final void showVisitorBoard(DataCenterData.VisitorBoardBean visitorBoard) {
        // Trend codes are compared as strings and must be non-null: "1" gets the up tag and rise
        // color, "-1" the down tag and fall color, and any other value hides the tag with the
        // neutral color. Each tag is made visible first because an earlier load may have hidden
        // it. The third figure gets no trend styling.
        getBinding().visitorDataOne.setText(visitorBoard.getTotalVisitor());
        getBinding().visitorDataTwo.setText(visitorBoard.getAddVisitor());
        getBinding().visitorDataThree.setText(visitorBoard.getWaitVisitor());

        // 总访客 数据
        getBinding().visitorDataOneTag.setVisibility(View.VISIBLE);
        if (visitorBoard.getTotalTrend().equals("1")) {
            getBinding().visitorDataOneTag.setBackgroundResource(R.mipmap.new_home_data_up_tag);
            // 上升
            getBinding().visitorDataOne.setTextColor(0xFF20B455);
        } else if (visitorBoard.getTotalTrend().equals("-1")) {
            getBinding().visitorDataOneTag.setBackgroundResource(R.mipmap.new_home_data_down_tag);
            // 下降
            getBinding().visitorDataOne.setTextColor(0xFFF42A25);
        } else {
            getBinding().visitorDataOneTag.setVisibility(View.GONE);
            // 持平
            getBinding().visitorDataOne.setTextColor(0xFF414857);
        }
        // 新增访客
        getBinding().visitorDataTwoTag.setVisibility(View.VISIBLE);
        if (visitorBoard.getAddTrend().equals("1")) {
            getBinding().visitorDataTwoTag.setBackgroundResource(R.mipmap.new_home_data_up_tag);
            // 上升
            getBinding().visitorDataTwo.setTextColor(0xFF20B455);
        } else if (visitorBoard.getAddTrend().equals("-1")) {
            getBinding().visitorDataTwoTag.setBackgroundResource(R.mipmap.new_home_data_down_tag);
            // 下降
            getBinding().visitorDataTwo.setTextColor(0xFFF42A25);
        } else {
            getBinding().visitorDataTwoTag.setVisibility(View.GONE);
            // 持平
            getBinding().visitorDataTwo.setTextColor(0xFF414857);
        }
    }

    /**
     * 显示资源用户看板
     */
    public final void showResourceUserBoard(DataCenterData.ResourceUserBoardBean resourceUserBoard) {
        // Only the total and success counts carry trend styling. The waiting count is instead
        // colored by its own value, so it must be empty or an integer string: empty or "0" keeps
        // the neutral color, while "3" turns it red.
        getBinding().customerDataOne.setText(resourceUserBoard.getTotalNum());
        getBinding().customerDataTwo.setText(resourceUserBoard.getWaitNum());
        getBinding().customerDataThree.setText(resourceUserBoard.getSuccessNum());
        // 总资源用户
        getBinding().customerDataOneTag.setVisibility(View.VISIBLE);
        if (resourceUserBoard.getTotalTrend().equals("1")) {
            getBinding().customerDataOneTag.setBackgroundResource(R.mipmap.new_home_data_up_tag);
            // 上升
            getBinding().customerDataOne.setTextColor(0xFF20B455);
        } else if (resourceUserBoard.getTotalTrend().equals("-1")) {
            getBinding().customerDataOneTag.setBackgroundResource(R.mipmap.new_home_data_down_tag);
            // 下降
            getBinding().customerDataOne.setTextColor(0xFFF42A25);
        } else {
            getBinding().customerDataOneTag.setVisibility(View.GONE);
            // 持平
            getBinding().customerDataOne.setTextColor(0xFF414857);
        }

        // 成功用户
        getBinding().customerDataThreeTag.setVisibility(View.VISIBLE);
        if (resourceUserBoard.getSuccessTrend().equals("1")) {
            getBinding().customerDataThreeTag.setBackgroundResource(R.mipmap.new_home_data_up_tag);
            // 上升
            getBinding().customerDataThree.setTextColor(0xFF20B455);
        } else if (resourceUserBoard.getSuccessTrend().equals("-1")) {
            getBinding().customerDataThreeTag.setBackgroundResource(R.mipmap.new_home_data_down_tag);
            // 下降
            getBinding().customerDataThree.setTextColor(0xFFF42A25);
        } else {
            getBinding().customerDataThreeTag.setVisibility(View.GONE);
            // 持平
            getBinding().customerDataThree.setTextColor(0xFF414857);
        }
        // 等待用户
        if (!TextUtils.isEmpty(resourceUserBoard.getWaitNum()) && Integer.parseInt(resourceUserBoard.getWaitNum()) > 0) {
            // 有数据，红色
            getBinding().customerDataTwo.setTextColor(0xFFF42A25);
        } else {
            getBinding().customerDataTwo.setTextColor(0xFF414857);
        }
    }

    /**
     * 订单面板
     */
    public final void showOrderBoard(DataCenterData.OrderBoardBean orderBoardBean) {
        // The refund count goes to orderDataFour and the fail count to orderDataThree, so the view
        // suffixes do not follow the order of the getters.
        getBinding().orderDataOne.setText(orderBoardBean.getTotalNum());
        getBinding().orderDataTwo.setText(orderBoardBean.getWaitNum());
        getBinding().orderDataFour.setText(orderBoardBean.getRefundNum());
        getBinding().orderDataThree.setText(orderBoardBean.getFailNum());
        getBinding().orderDataFive.setText(orderBoardBean.getSuccessNum());

        // 总订单
        getBinding().orderDataOneTag.setVisibility(View.VISIBLE);
        if (orderBoardBean.getTotalTrend().equals("1")) {
            getBinding().orderDataOneTag.setBackgroundResource(R.mipmap.new_home_data_up_tag);
            // 上升
            getBinding().orderDataOne.setTextColor(0xFF20B455);
        } else if (orderBoardBean.getTotalTrend().equals("-1")) {
            getBinding().orderDataOneTag.setBackgroundResource(R.mipmap.new_home_data_down_tag);
            // 下降
            getBinding().orderDataOne.setTextColor(0xFFF42A25);
        } else {
            getBinding().orderDataOneTag.setVisibility(View.GONE);
            // 持平
            getBinding().orderDataOne.setTextColor(0xFF414857);
        }

        // 成功订单
        getBinding().orderDataFiveTag.setVisibility(View.VISIBLE);
        if (orderBoardBean.getSuccessTrend().equals("1")) {
            getBinding().orderDataFiveTag.setBackgroundResource(R.mipmap.new_home_data_up_tag);
            // 上升
            getBinding().orderDataFive.setTextColor(0xFF20B455);
        } else if (orderBoardBean.getSuccessTrend().equals("-1")) {
            getBinding().orderDataFiveTag.setBackgroundResource(R.mipmap.new_home_data_down_tag);
            // 下降
            getBinding().orderDataFive.setTextColor(0xFFF42A25);
        } else {
            getBinding().orderDataFiveTag.setVisibility(View.GONE);
            // 持平
            getBinding().orderDataFive.setTextColor(0xFF414857);
        }

        // 等待订单
        if (!TextUtils.isEmpty(orderBoardBean.getWaitNum()) && Integer.parseInt(orderBoardBean.getWaitNum()) > 0) {
            // Waiting, failed and refund counts turn red when above zero. Each must be empty or an
            // integer string, the same rule as the resource board's waiting count.
            getBinding().orderDataTwo.setTextColor(0xFFF42A25);
        } else {
            getBinding().orderDataTwo.setTextColor(0xFF414857);
        }

        // 失败订单
        if (!TextUtils.isEmpty(orderBoardBean.getFailNum()) && Integer.parseInt(orderBoardBean.getFailNum()) > 0) {
            getBinding().orderDataThree.setTextColor(0xFFF42A25);
        } else {
            getBinding().orderDataThree.setTextColor(0xFF414857);
        }

        // 退款订单
        if (!TextUtils.isEmpty(orderBoardBean.getRefundNum()) && Integer.parseInt(orderBoardBean.getRefundNum()) > 0) {
            getBinding().orderDataFour.setTextColor(0xFFF42A25);
        } else {
            getBinding().orderDataFour.setTextColor(0xFF414857);
        }
    }

    /**
     * 收益看板
     */
    public final void showIncomeBoard(DataCenterData.IncomeBoardBean incomeBoardBean) {
        getBinding().currentDayDataOne.setText(incomeBoardBean.getCurrentIncome());
        getBinding().currentDayDataTwo.setText(incomeBoardBean.getExpectIncome());
        // The rate arrives without a percent sign and gets one appended: a rate of "12.5" shows as
        // "12.5%".
        getBinding().currentDayDataThree.setText(incomeBoardBean.getRate() + "%");
        getBinding().currentDayDataThreeTag.setVisibility(View.VISIBLE);
        if (incomeBoardBean.getTrend().equals("1")) {
            getBinding().currentDayDataThree.setTextColor(0xFF20B455);
            getBinding().currentDayDataThreeTag.setBackgroundResource(R.mipmap.new_home_data_up_tag);
        } else if (incomeBoardBean.getTrend().equals("-1")) {
            getBinding().currentDayDataThree.setTextColor(0xFFF42A25);
            getBinding().currentDayDataThreeTag.setBackgroundResource(R.mipmap.new_home_data_down_tag);
        } else {
            getBinding().currentDayDataThree.setTextColor(0xFF414857);
            getBinding().currentDayDataThreeTag.setVisibility(View.GONE);
        }

        // Labels follow timeType; for example, 2 gives the labels for this week's income and
        // expected income per week. Other values keep the labels already set.
        if (timeType == 1) {
            getBinding().strCurrentDayDataOne.setText("今天收入");
            getBinding().strCurrentDayDataTwo.setText("预期收入/天");
        } else if (timeType == 2) {
            getBinding().strCurrentDayDataOne.setText("本周收入");
            getBinding().strCurrentDayDataTwo.setText("预期收入/周");
        } else if (timeType == 3) {
            getBinding().strCurrentDayDataOne.setText("本月收入");
            getBinding().strCurrentDayDataTwo.setText("预期收入/月");
        } else if (timeType == 4) {
            getBinding().strCurrentDayDataOne.setText("今年收入");
            getBinding().strCurrentDayDataTwo.setText("预期收入/年");
        }

        // 有分组的话，显示提示
        if (group == null) {
            // The marker shows only when a group is set. This matches onClick, where the income
            // board opens a page only with a group.
            getBinding().currentDayDataBgPoint.setVisibility(View.GONE);
        } else {
            getBinding().currentDayDataBgPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds up to two series, current income first and then expected income. Each color is added
     * in the same order, so index i of pointList pairs with index i of lineColor. An empty y
     * becomes a null point; any other y must parse as a float. The x labels come from the last
     * non-empty list, because the expected list replaces titleXList. With both lists null or empty
     * nothing is rendered.
     */
    public final void showIncomeChart(DataCenterData.IncomeBoardBean data) {
        List<Integer> lineColor = new ArrayList<>();
        List<List<Float>> pointList = new ArrayList<>();
        List<String> titleXList = null;

        if (data.getCurrentList() != null && data.getCurrentList().size() > 0) {
            titleXList = new ArrayList<>();
            List<Float> pointValues = new ArrayList<>();
            // 当前收入
            for (DataCenterData.IncomeBoardBean.CurrentListBean currentListBean : data.getCurrentList()) {
                titleXList.add(currentListBean.getX());
                pointValues.add(TextUtils.isEmpty(currentListBean.getY()) ? null : Float.parseFloat(currentListBean.getY()));
            }
            pointList.add(pointValues);
            // 蓝色
            lineColor.add(0xFF5676FF);
        }
        if (data.getExpectList() != null && data.getExpectList().size() > 0) {
            titleXList = new ArrayList<>();
            List<Float> pointValues = new ArrayList<>();
            // 预期收入
            for (DataCenterData.IncomeBoardBean.ExpectListBean currentListBean : data.getExpectList()) {
                titleXList.add(currentListBean.getX());
                pointValues.add(TextUtils.isEmpty(currentListBean.getY()) ? null : Float.parseFloat(currentListBean.getY()));
            }
            pointList.add(pointValues);
            lineColor.add(0xFFC2CEE3);
        }

        // Stops if the fragment is no longer attached, since getResources further down needs a
        // context.
        if (getContext() == null) return;

        if (titleXList == null) return;

        getBinding().lineChart.setPaddingLeft(0);
        getBinding().lineChart.setYTitle2RightPadding(10);
        getBinding().lineChart.setPaddingBottom(50);
        getBinding().lineChart.setPointList(pointList);
        getBinding().lineChart.setTitleXList(titleXList);
        getBinding().lineChart.setLineColorList(lineColor);
        // The x count equals the label count, so seven labels give seven x positions.
        getBinding().lineChart.setNumberOfX(titleXList.size());
        getBinding().lineChart.setSingleColumnFillColor(getResources().getColor(R.color.colorAccent));
        getBinding().lineChart.render();
    }

    @Override
    public void onClick(View v) {
        // Without a group, the visitor board opens the visitor page for startDate to endDate. With
        // a group, it opens the group board with type 1.
        if (v.getId() == R.id.visitorDataBg) {
            String url = "https://portal.example/apps/visitor-new?startTime=" + startDate + "&endTime=" + endDate;
            if (group != null) {
                url = "https://portal.example/apps/groupBoard?startTime=" + startDate + "&endTime=" + endDate + "&groupId=" + group.getId() + "&type=1";
            }
            WebPageLauncher.open(requireActivity(), url);
        } else if (v.getId() == R.id.customerDataBg) {
            if (group != null) {
                String url = "https://portal.example/apps/groupBoard?startTime=" + startDate + "&endTime=" + endDate + "&groupId=" + group.getId() + "&type=2";
                WebPageLauncher.open(requireActivity(), url);
            } else {
                // Posts a plain comma-separated string, such as "customer," followed by the start
                // and end dates, for any String subscriber to handle.
                EventBus.getDefault().post("customer," + startDate + "," + endDate);
            }
        } else if (v.getId() == R.id.orderDataBg) {
            if (group != null) {
                String url = "https://portal.example/apps/groupBoard?startTime=" + startDate + "&endTime=" + endDate + "&groupId=" + group.getId() + "&type=3";
                WebPageLauncher.open(requireActivity(), url);
            } else {
                EventBus.getDefault().post("order," + startDate + "," + endDate);
            }
        } else if (v.getId() == R.id.currentDayDataBg) {
            // Income board taps do nothing without a group. With a group, the link adds type 4 and
            // the current timeType.
            if (group == null) return;
            String url = "https://portal.example/apps/groupBoard?startTime=" + startDate + "&endTime=" + endDate + "&groupId=" + group.getId() + "&type=4&timeType=" + timeType;
            WebPageLauncher.open(requireActivity(), url);
        }
    }

    /**
     * Delivered on the main thread to every registered instance, so each page with a live view
     * switches group and reloads. An empty id clears the group, while the dates and timeType stay
     * as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChanged(Group group) {
        this.group = TextUtils.isEmpty(group.getId()) ? null : group;
        loadData();
    }

    /**
     * Reloads with the current timeType and group only when the event type is "refresh"; any other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChanged(EventBusDataType event) {
        // 刷新
        if (event.getType().equals("refresh")) {
            loadData();
        }
    }

    /**
     * An inner class rather than a static one, so it can update the fragment's timeType and start
     * a reload.
     */
    public class TimeTabListener implements TabLayout.OnTabSelectedListener {
        private TimeTabListener() {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView();
            textView.setTextColor(0xFF236DFF);
            textView.setBackgroundResource(R.drawable.new_home_tab_selected_corner_blue);
            textView.setTypeface(null, Typeface.BOLD);

            // 刷新数据
            timeType = tab.getPosition() + 1;
            refreshDateRange();
            loadData();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView textView = (TextView) tab.getCustomView();
            textView.setTextColor(0xFF727C8E);
            textView.setBackgroundResource(R.drawable.new_home_corner_gray_three);
            textView.setTypeface(null, Typeface.NORMAL);
        }

        /**
         * Reselecting the current tab does nothing, so it neither restyles the tab nor reloads.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
