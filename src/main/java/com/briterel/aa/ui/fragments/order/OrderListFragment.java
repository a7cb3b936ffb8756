/*
 * Shows one paged list of orders for a tab, with a statistics header above the rows. The tab,
 * optional parent tab, account index, date range and page number are turned into request
 * parameters. With those parameters, loadOrders fetches a page of orders and then the statistics,
 * and renders both only when both requests succeed. The fields pageNo, refreshing and loadMode
 * pick which loading indicator appears and how a failure rolls the page back. Loads are started by
 * swipe-refresh, load-more, account or date changes, posted EventBus strings and the first time
 * the list is shown, and the filters and first page survive recreation through the saved state.
 */
package com.briterel.aa.ui.fragments.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.OrderInfo;
import com.briterel.aa.entry.OrderStatistics;
import com.briterel.aa.entry.OrderTab;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.dldyr.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DateUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.OrderListAdapter;
import unnamed.OrderListBinding;
import unnamed.RequiresNetwork;
import unnamed.StatsHeaderBinding;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabOwner;

public class OrderListFragment extends ViewBindingFragment<OrderListBinding> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filter key and value sent with every request; it decides the header layout when parentTab is
     * null.
     */
    public OrderTab tab;
    /**
     * When set, its key and value are also sent, and it decides the header layout and the
     * decoration start index instead of tab.
     */
    public OrderTab parentTab;
    /**
     * Sent as a request parameter and passed to the details screen; the values 1 and 2 choose
     * which status values show the amount layout.
     */
    public int orderType;
    public long startTime = System.currentTimeMillis();
    public long endTime = System.currentTimeMillis();
    /**
     * Index into OrderTabFragment.accountTypeValues, used for the myFlag parameter.
     */
    public int accountIndex = 0;
    // 1: loading view over the page, 2: loading dialog
    public int loadMode = 1;
    /**
     * One-based page to request. Load-more increments it, new filters reset it to 1, and a failed
     * load rolls it back.
     */
    public int pageNo = 1;
    /**
     * Set by swipe-refresh and by posted events so that a page-1 reload shows no modal dialog;
     * loadOrders clears it each time it runs.
     */
    public boolean refreshing;

    public OrderListAdapter adapter;
    public StatsHeaderBinding headerBinding;
    public OrderStatistics statistics;

    /**
     * Two decimals plus the pattern's literal unit suffix, applied to amounts already divided by
     * 10000.
     */
    public static final DecimalFormat amountFormat = new DecimalFormat("0.00万元");

    /**
     * Values above 10000 are divided by 10000, so "25000" becomes 2.5 and then "2.50" with the
     * suffix. Exactly "10000" is not scaled and is returned as given with the plain unit appended.
     * A null or unparseable string throws inside the try block and yields "0元".
     */
    public static String formatMoney(String money) {
        try {
            float val = Float.parseFloat(money);
            if (val > 10000) {
                return amountFormat.format(val / 10000f);
            }
            return money + "元";
        } catch (Exception ignored) {
        }
        return "0元";
    }

    /**
     * The adapter is built here but is not attached to the RecyclerView until onFirstUserVisible.
     */
    public final void initViews(View view) {
        getBinding().refreshLayout.setOnRefreshListener(this);
        getBinding().refreshLayout.setRefreshing(false);
        getBinding().recyclerView.setLayoutManager(
                new LinearLayoutManager(requireContext()));

        ItemDecoration.ItemDecorationBuilder builder =
                new ItemDecoration.ItemDecorationBuilder(requireContext());
        // Start index 0 is set only for nested lists; otherwise the builder's own default applies.
        if (parentTab != null) {
            builder.setStartIndex(0);
        }
        builder.setRange(0, 1);
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColorRes(R.color.transparent);
        getBinding().recyclerView.addItemDecoration(builder.build());

        adapter = new OrderListAdapter();

        View header = getLayoutInflater().inflate(
                R.layout.item_order_statistics_header, null);
        headerBinding = StatsHeaderBinding.bind(header);
        adapter.addHeaderView(header);

        // Load-more is bound to the RecyclerView, so scrolling to the end calls loadNextPage.
        adapter.setOnLoadMoreListener(this::loadNextPage, getBinding().recyclerView);
        adapter.setOnItemClickListener(this::openOrderDetails);

        if (parentTab != null) {
            setSettled(parentTab);
        } else {
            setSettled(tab);
        }
    }

    /**
     * For orderType 2, status 2 or 3 shows the amount block; for orderType 1, status 1 or 2 does.
     * In those cases the sum text is made INVISIBLE, so it keeps its space. For example, orderType
     * 1 with status=3 hides the amount block and shows the sum text. Any other orderType leaves
     * both views as the layout defines them.
     */
    private void setSettled(OrderTab tab) {
        if (orderType == 2) {
            if ((TextUtils.equals(tab.key, "status") && TextUtils.equals(tab.value, "2")) ||
                    (TextUtils.equals(tab.key, "status") && TextUtils.equals(tab.value, "3"))) {
                headerBinding.amountLayout.setVisibility(View.VISIBLE);
                headerBinding.sumText.setVisibility(View.INVISIBLE);
            } else {
                headerBinding.amountLayout.setVisibility(View.GONE);
                headerBinding.sumText.setVisibility(View.VISIBLE);
            }
        } else if (orderType == 1) {
            if ((TextUtils.equals(tab.key, "status") && TextUtils.equals(tab.value, "1")) ||
                    (TextUtils.equals(tab.key, "status") && TextUtils.equals(tab.value, "2"))) {
                headerBinding.amountLayout.setVisibility(View.VISIBLE);
                headerBinding.sumText.setVisibility(View.INVISIBLE);
            } else {
                headerBinding.amountLayout.setVisibility(View.GONE);
                headerBinding.sumText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list and statistics endpoints both use these parameters, so the header always matches
     * the same filters as the rows. The page size of 20 matches the threshold in showOrders and
     * the cap on saved orders. Dates are sent as day strings, so the time of day is dropped.
     * accountIndex must be a valid index into accountTypeValues.
     */
    public final Map<String, Object> buildRequestParams() {
        ArrayMap<String, Object> args = new ArrayMap<>();
        args.put("pageSize", 20);
        args.put("pageNo", pageNo);
        args.put("myFlag", OrderTabFragment.accountTypeValues[accountIndex]);
        args.put("startTime", DateUtils.format(startTime, "yyyy-MM-dd"));
        args.put("endTime", DateUtils.format(endTime, "yyyy-MM-dd"));
        args.put("orderType", orderType);
        args.put(tab.key, tab.value);
        // The parent pair is put after the tab pair, so if both use the same key, the parent value
        // replaces the tab value in the map.
        if (this.parentTab != null) {
            args.put(parentTab.key, parentTab.value);
        }
        return args;
    }

    /**
     * Resets to page 1 and reloads. When rows are already shown and refreshing is false,
     * loadOrders shows the modal dialog.
     */
    public void selectAccount(int accountIndex) {
        this.accountIndex = accountIndex;
        pageNo = 1;
        loadOrders();
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        pageNo = 1;
        loadOrders();
    }

    /**
     * An empty list gets an in-page loader over the container (loadMode 1). A page-1 reload over
     * existing rows that is not a swipe-refresh gets a modal dialog (loadMode 2). Load-more and
     * swipe-refresh get no dialog because they have their own indicators.
     */
    @RequiresNetwork
    public final void loadOrders() {
        LoadingDialog dialog = null;
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(getContext(),
                    getBinding().container, this);
            dialog.show(getString(R.string.loading));
            loadMode = 1;
        } else if (pageNo == 1 && !refreshing) {
            dialog = new LoadingDialog(getContext());
            dialog.show(getString(R.string.loading));
            loadMode = 2;
        }
        // Cleared before the request is sent, so the flag affects only the call that follows the
        // refresh or event.
        refreshing = false;
        // Effectively final copy, so the nested callbacks can reach the dialog chosen above.
        LoadingDialog finalDialog = dialog;
        HttpClient.getInstance().get("https://orders.example/app/order/queryMyOrders",
                buildRequestParams(), new RequestCallback<ArrayList<OrderInfo>>(this) {
            @Override
            public void onFailure(int code, int subCode, String message, String data) {
                super.onFailure(code, subCode, message, data);
                // Steps back one page so the next load-more asks for the same page again; it never
                // goes below 1.
                pageNo = pageNo > 1 ? pageNo - 1 : 1;
                if (finalDialog != null) {
                    // The modal dialog is simply dismissed, while the in-page loader stays over
                    // the container and shows the error message.
                    if (loadMode == 2) {
                        finalDialog.dismiss();
                    } else {
                        finalDialog.showError(message);
                    }
                } else {
                    // With no dialog the request came from load-more or a swipe-refresh, so the
                    // adapter's load-more footer is put into its failed state.
                    adapter.loadMoreFail();
                }
                OrderListFragment owner = OrderListFragment.this;
                if (owner.getBinding().refreshLayout.isRefreshing()) {
                    owner.getBinding().refreshLayout.setRefreshing(false);
                }
                owner.showToastSafely(message);
            }

            @Override
            public void onSuccess(ArrayList<OrderInfo> orders) {
                super.onSuccess(orders);
                // Statistics are requested only after the orders arrive. The fetched page is held
                // in this closure and dropped if the statistics request fails, and that failure
                // rolls back pageNo in the same way.
                requestStatistics(new RequestCallback<OrderStatistics>() {
                    @Override
                    public void onFailure(int code, int subCode, String message, String data) {
                        super.onFailure(code, subCode, message, data);
                        pageNo = pageNo > 1 ? pageNo - 1 : 1;
                        if (finalDialog != null) {
                            if (loadMode == 2) {
                                finalDialog.dismiss();
                            } else {
                                finalDialog.showError(message);
                            }
                        } else {
                            adapter.loadMoreFail();
                        }
                        OrderListFragment owner = OrderListFragment.this;
                        if (owner.getBinding().refreshLayout.isRefreshing()) {
                            owner.getBinding().refreshLayout.setRefreshing(false);
                        }
                        owner.showToastSafely(message);
                    }

                    @Override
                    public void onSuccess(OrderStatistics statistics) {
                        super.onSuccess(statistics);
                        OrderListFragment owner = OrderListFragment.this;
                        if (finalDialog != null) {
                            finalDialog.dismiss();
                        }
                        if (owner.getBinding().refreshLayout.isRefreshing()) {
                            owner.getBinding().refreshLayout.setRefreshing(false);
                        }
                        // Rows are rendered before the header values, and only after both requests
                        // have succeeded.
                        owner.showOrders(orders);
                        owner.showStatistics(statistics);
                    }
                });
            }
        });
    }

    /**
     * Page 1 replaces the existing rows and later pages append. A full page of 20 leaves load-more
     * open; anything shorter ends it. For example, 20 rows followed by a second page of 7 gives 27
     * rows and ends load-more. An empty result hides the whole refresh layout and shows the empty
     * view instead.
     */
    public final void showOrders(ArrayList<OrderInfo> orders) {
        if (pageNo == 1) {
            adapter.getData().clear();
        }
        adapter.addData(orders);
        if (orders.size() >= 20) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        if (adapter.getData().size() == 0) {
            getBinding().refreshLayout.setVisibility(View.GONE);
            getBinding().emptyLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            getBinding().refreshLayout.setVisibility(View.VISIBLE);
            getBinding().emptyLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * The page is advanced before loading; on failure the callbacks step it back.
     */
    private void loadNextPage() {
        pageNo++;
        loadOrders();
    }

    /**
     * The row is read from the fragment's own adapter field rather than the adapter parameter. The
     * order number and policy number are passed as "id" and "id2".
     */
    private void openOrderDetails(BaseQuickAdapter adapter, View v, int position) {
        OrderInfo data = (OrderInfo) this.adapter.getData().get(position);
        Intent intent = new Intent(requireContext(), OrderDetailsActivity.class);
        intent.putExtra("id", data.orderNo);
        intent.putExtra("id2", data.policyNo);
        intent.putExtra("orderType", orderType);
        startActivity(intent);
    }

    /**
     * Stored so that onSaveInstanceState can keep it. The quantity and sum come from string
     * resources and are rendered as HTML.
     */
    public final void showStatistics(OrderStatistics statistics) {
        this.statistics = statistics;
        headerBinding.quantityText.setText(Html.fromHtml(
                getString(R.string.order_header_quantity,
                        statistics.ordersNum)));
        headerBinding.sumText.setText(Html.fromHtml(
                getString(R.string.order_header_sum,
                        formatMoney(statistics.totalFee))));
        headerBinding.totalFeeText.setText(formatMoney(statistics.totalFee));
        headerBinding.incomeText.setText(formatMoney(statistics.incomes));
        User2 user = UserManager.getInstance().getUser();
        // For users of type 2 the income label and value are hidden but still take their space;
        // when there is no user, they stay visible.
        if (user != null && user.getUserType() == 2) {
            headerBinding.incomeLabel.setVisibility(View.INVISIBLE);
            headerBinding.incomeText.setVisibility(View.INVISIBLE);
        } else {
            headerBinding.incomeLabel.setVisibility(View.VISIBLE);
            headerBinding.incomeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the caller's callback in one bound to this fragment. That wrapper runs the base
     * handling first and then forwards the result.
     */
    public final void requestStatistics(RequestCallback<OrderStatistics> callback) {
        HttpClient.getInstance().get("https://orders.example/app/order/statistics", buildRequestParams(),
                new RequestCallback<OrderStatistics>(this) {
                    @Override
                    public void onFailure(int code, int subCode, String message, String data) {
                        super.onFailure(code, subCode, message, data);
                        callback.onFailure(code, subCode, message, data);
                    }

                    @Override
                    public void onSuccess(OrderStatistics statistics) {
                        super.onSuccess(statistics);
                        callback.onSuccess(statistics);
                    }
                });
    }

    /**
     * Every registered list receives each posted String. A message containing "order" is split on
     * commas, with the start date at index 1 and the end date at index 2 in yyyy-MM-dd form. A
     * parse error or too few parts throws, and the catch block skips the reload. Setting
     * refreshing to true avoids the modal dialog on this reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routListener(String msg) {
        if (msg.contains("order")) {
            try {
                String[] arr = msg.split(",");
                this.startTime = DateUtils.parse(arr[1], "yyyy-MM-dd");
                this.endTime = DateUtils.parse(arr[2], "yyyy-MM-dd");
                pageNo = 1;
                refreshing = true;
                loadOrders();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Attaching the adapter only here means nothing is rendered until the list is first
        // visible.
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // The OrderTabFragment is reached two levels up: this fragment's parent must be a TabOwner
        // whose root's parent is the OrderTabFragment, otherwise the casts fail. Pushing this
        // list's date range and account upward keeps the shared controls in step with the visible
        // list.
        OrderTabFragment parent = (OrderTabFragment)
                ((TabOwner) getParentFragment()).getRoot()
                        .getParentFragment();
        parent.setDateRange(startTime, endTime);
        parent.selectAccountType(accountIndex);
        // Loads only when no rows are shown, so switching back to a tab does not refetch its data.
        if (adapter.getData().size() == 0) {
            loadOrders();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<OrderInfo> savedOrders = null;
        OrderStatistics statistics = null;
        if (savedInstanceState != null) {
            tab = savedInstanceState.getParcelable("tab");
            parentTab = savedInstanceState.getParcelable("parent_tab");
            orderType = savedInstanceState.getInt("order_type");
            startTime = savedInstanceState.getLong("save_time_start",
                    System.currentTimeMillis());
            endTime = savedInstanceState.getLong("save_time_end",
                    System.currentTimeMillis());
            accountIndex = savedInstanceState.getInt("save_account", -1);
            statistics = savedInstanceState.getParcelable("save_statistics");
            savedOrders = savedInstanceState.getParcelableArrayList("save_content");
        } else {
            tab = requireArguments().getParcelable("tab");
            parentTab = requireArguments().getParcelable("parent_tab");
            orderType = requireArguments().getInt("order_type");
            if (getArguments() != null &&
                    getArguments().getString("endTime") != null) {
                endTime = DateUtils.parse(getArguments().getString("endTime"),
                        "yyyy-MM-dd");
            }
            if (getArguments() != null &&
                    getArguments().getString("startTime") != null) {
                startTime = DateUtils.parse(
                        getArguments().getString("startTime"), "yyyy-MM-dd");
            } else {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, -1);
                startTime = c.getTimeInMillis();
            }
        }
        initViews(view);
        // Restores without a request only when both the statistics and the orders were saved.
        // pageNo is 1 on a new instance, so showOrders replaces the rows.
        if (savedInstanceState != null && statistics != null && savedOrders != null) {
            showStatistics(statistics);
            showOrders(savedOrders);
        }
        // Registered once per view, and paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tab", tab);
        outState.putParcelable("parent_tab", parentTab);
        outState.putInt("order_type", orderType);
        outState.putLong("save_time_start", startTime);
        outState.putLong("save_time_end", endTime);
        outState.putInt("save_account", accountIndex);
        outState.putParcelable("save_statistics", statistics);
        // Only the first page of orders is kept in the saved state
        if (adapter.getData().size() > 20) {
            outState.putParcelableArrayList("save_content",
                    new ArrayList<>(adapter.getData().subList(0, 20)));
        } else {
            outState.putParcelableArrayList("save_content",
                    new ArrayList<>(adapter.getData()));
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        refreshing = true;
        loadOrders();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
