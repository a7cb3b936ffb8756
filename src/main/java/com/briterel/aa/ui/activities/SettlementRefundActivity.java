/*
 * Shows a paged list of deducted policy records under a header of totals, fetched by POST twenty
 * records at a time. onCreate builds the views once, then loadData sends buildParams with the
 * current pageNo. The adapter's load-more callback raises pageNo and calls loadData again. Each
 * response fills the list, switches between list and empty layout, and rewrites the header totals
 * through formatMoney. Rows with sub-items can be expanded; their child views are built on each
 * expand.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.SettlementRefund;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.OrderInfoItem;
import com.briterel.dldyr.R;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.RequiresNetwork;
import unnamed.DateUtils;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import com.chad.library.adapter.base.BaseViewHolder;

public class SettlementRefundActivity extends BaseActivity {

    public ViewGroup contentLayout;
    public View emptyLayout;
    public RecyclerView recyclerView;
    public OrderInfoItem quantityItem, sumItem;

    /**
     * Page index sent to the server, starting at 1; it is raised before each load-more request and
     * lowered again when that request fails.
     */
    public int pageNo = 1;
    public static final DecimalFormat wanFormat = new DecimalFormat("0.00万");
    public SettlementRefundAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settlement_refund);

        initViews();
    }

    public final void initViews() {
        setHeaderTitle("扣减项");

        contentLayout = findViewById(R.id.content_layout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColorRes(R.color.transparent);
        recyclerView.addItemDecoration(builder.build());
        emptyLayout = findViewById(R.id.empty_layout);

        recyclerView.setAdapter(adapter = new SettlementRefundAdapter());
        // The adapter calls loadNextPage when the list is scrolled to its end, until onSuccess
        // calls loadMoreEnd.
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);

        // Inflated with no parent because the adapter attaches it as a header; its two rows are
        // kept in fields so every response can refill them.
        View headerLayout = getLayoutInflater().inflate(R.layout.item_settlement_refund_header, null);
        quantityItem = headerLayout.findViewById(R.id.quantity);
        sumItem = headerLayout.findViewById(R.id.sum);
        adapter.addHeaderView(headerLayout);

        loadData();
    }

    private void loadNextPage() {
        pageNo ++;
        loadData();
    }

    @RequiresNetwork
    public final void loadData() {
        LoadingDialog loadingDialog = null;
        // The blocking dialog is shown only while the list is still empty, so load-more requests
        // run without it.
        if (adapter.getData().size() == 0) {
            loadingDialog = new LoadingDialog(this, contentLayout, this);
            loadingDialog.show(getString(R.string.loading));
        }

        // Copied to a final local so the anonymous callback can reach it; it stays null for
        // load-more requests, hence the null checks below.
        final LoadingDialog dialog = loadingDialog;
        HttpClient.getInstance().post("https://agency.example/app/content/v2/balance/detail", buildParams(), new RequestCallback<SettlementRefund>(this) {
            @Override
            public void onFailure(int errorMessage, int code, String message, String method) {
                super.onFailure(errorMessage, code, message, method);
                // Roll back to the previous page so the failed page is requested again
                pageNo = pageNo > 1 ? pageNo - 1 : 1;
                if (dialog != null) { dialog.showError(message); }
                adapter.loadMoreFail();
                showToastAsync(message);
            }

            @Override
            public void onSuccess(SettlementRefund response) {
                super.onSuccess(response);
                if (dialog != null) { dialog.dismiss(); }

                // A page-1 response replaces the list instead of appending to it.
                if (pageNo == 1) { adapter.getData().clear(); }
                adapter.addData(response.policyList.records);
                // 20 matches pageSize in buildParams: a full page means more may follow, and a
                // shorter one ends paging. For example, 45 records arrive as 20, 20 and 5, and the
                // third response calls loadMoreEnd.
                if (response.policyList.records.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // The empty layout appears only when no records are held at all, not when a later
                // page comes back empty.
                if (adapter.getData().size() > 0) { emptyLayout.setVisibility(View.GONE);recyclerView.setVisibility(View.VISIBLE); }
                else { recyclerView.setVisibility(View.GONE);emptyLayout.setVisibility(View.VISIBLE); }

                // Header totals are rewritten from every response, not only page 1; the string
                // resources hold HTML, hence Html.fromHtml.
                quantityItem.setKeyText(Html.fromHtml(getString(R.string.settlement_refund_header_quantity, response.totalNum)));
                quantityItem.setValueText(Html.fromHtml(getString(R.string.settlement_refund_header_text, "扣减业绩收入：", formatMoney(response.totalPolicyIncomes))));

                sumItem.setKeyText(Html.fromHtml(getString(R.string.settlement_refund_header_text, "扣减保费：", formatMoney(response.totalFee))));
                sumItem.setValueText(Html.fromHtml(getString(R.string.settlement_refund_header_text, "扣减实际收入：", formatMoney(response.totalIncomes))));
            }
        });
    }

    // Amounts above 10000 are shown in units of 万
    public static String formatMoney(String text) {
        // Input up to 10000 in absolute value is returned unchanged; larger values are divided by
        // 10000 and given two decimals. So "123456" gives "12.35万", "-20000" gives "-2.00万", and
        // "10000" stays "10000". Null or unparseable input is caught and becomes "0".
        try {
            float item = Float.parseFloat(text);
            return Math.abs(item) > 10000
                    ? wanFormat.format(item / 10000)
                    : text;
        } catch (Exception e) {
            return "0";
        }
    }

    public static class SettlementRefundAdapter extends BaseQuickAdapter<SettlementRefund.Product, BaseViewHolder> {

        public SettlementRefundAdapter() {
            super(R.layout.item_settlement_refund);
        }

        @Override
        public void convert(BaseViewHolder helper, SettlementRefund.Product item) {
            // payTime is read as yyyy-MM-dd HH:mm:ss and shown again with a literal label in
            // front.
            long date = DateUtils.parse(item.payTime, "yyyy-MM-dd HH:mm:ss");
            String time = DateUtils.format(date, "投保时间：yyyy/MM/dd HH:mm");
            helper.setText(butterknife.R.id.time, time);

            // Status 1 gets the first label in blue; any other value gets the second label in
            // grey.
            helper.setText(R.id.status, item.policyStatus == 1 ? "保障中" : "已退保");
            int color = item.policyStatus == 1 ? Color.parseColor("#236DFF") : Color.parseColor("#B1B5B9");
            helper.setTextColor(R.id.status, color);

            helper.setText(R.id.productName, item.productName);

            helper.setText(R.id.info0, "机构：" + item.mechanName);
            helper.setText(R.id.info1, "投/被保人：" + item.insuranceName + "/" + item.policyerName);
            helper.setText(R.id.info2, "保费：" + item.fee + "元");
            // A positive income is shown with a leading minus; zero or negative values print
            // unchanged.
            helper.setText(R.id.income, (item.policyIncomes > 0 ? "-" : "") + item.policyIncomes + "元");

            // Row views are recycled, so every bind resets the row to collapsed: the children are
            // hidden and the arrow is turned to 180, which the click handler reads as collapsed.
            final LinearLayout childItem = (LinearLayout) helper.getView(R.id.child_item);
            childItem.setVisibility(View.GONE);
            final View foldState = helper.getView(R.id.fold_state);
            foldState.setRotation(180);

            List<SettlementRefund.Item> productList = item.productList;
            // The arrow and click handler are set up only for rows with sub-items; a null or empty
            // list hides the arrow.
            if (productList != null && productList.size() > 0) {
                helper.setVisible(R.id.fold_state, true);
                helper.getView(R.id.fold_btn).setOnClickListener(view -> {
                    if (foldState.getRotation() == 180) {
                        childItem.setVisibility(View.VISIBLE);
                        foldState.setRotation(0);
                        // Children are rebuilt from item.productList on every expand, so clearing
                        // first keeps repeated expands from stacking duplicate rows.
                        childItem.removeAllViews();
                        for (int i = 0; i < item.productList.size(); i++) {
                            View child = View.inflate(mContext, R.layout.item_settlement_refund_child, null);
                            TextView productName = child.findViewById(R.id.productName);
                            TextView price = child.findViewById(R.id.price);
                            TextView income = child.findViewById(R.id.income);
                            TextView description = child.findViewById(R.id.description);

                            SettlementRefund.Item product = item.productList.get(i);
                            productName.setText(product.productName);
                            price.setText("保费：" + product.fee + "元");
                            income.setText((product.policyIncomes > 0 ? "+" : "") + product.policyIncomes + "元");
                            // Three cases. A named activity shows its name and subsidy. No name
                            // with a nonzero subsidy shows a generic reward line. Otherwise the
                            // line is hidden. An unparseable subsidy reads as 0 through
                            // parseFloat, so it is hidden when there is no name.
                            if (!TextUtils.isEmpty(product.activityName)) {
                                description.setVisibility(View.VISIBLE);
                                description.setText(String.format("含%s奖励：%s元",
                                        product.activityName,
                                        (parseFloat(product.subsidyIncomes) > 0 ? "+" : "") + product.subsidyIncomes));
                            } else if (TextUtils.isEmpty(product.activityName) && parseFloat(product.subsidyIncomes) != 0){
                                description.setVisibility(View.VISIBLE);
                                description.setText(String.format("含活动奖励 %s元",
                                        (parseFloat(product.subsidyIncomes) > 0 ? "+" : "") + product.subsidyIncomes));
                            } else {
                                description.setVisibility(View.GONE);
                            }

                            childItem.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Divider between child rows
                            if (i < item.productList.size() - 1) {
                                View lineView = new View(mContext);
                                lineView.setBackgroundColor(Color.parseColor("#EBEDF2"));
                                // Line height and side insets come from dimension resources; three
                                // children get two lines.
                                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_05));
                                lineParams.leftMargin = lineParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_13);
                                childItem.addView(lineView, lineParams);
                            }
                        }
                    } else {
                        foldState.setRotation(180);
                        childItem.setVisibility(View.GONE);
                    }
                });
            } else {
                helper.setVisible(R.id.fold_state, false);
            }
        }
    }

    /**
     * Lenient parse for subsidy strings: null or malformed input gives 0.0f instead of throwing.
     */
    public static float parseFloat(String item) {
        try {
            return Float.parseFloat(item);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Request body for one page; pageSize must stay equal to the 20 that onSuccess uses to detect
     * the last page. The id comes from the launching intent and is null if that extra is absent.
     */
    public final Map<String, Object> buildParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageSize", 20);
        params.put("pageNo", pageNo);
        params.put("queryRefund", "1");
        params.put("mechanType", "1");
        params.put("id", getIntent().getStringExtra("id"));
        return params;
    }
}
