/*
 * Read-only list of the policies settled under one record, named by the "ID" string extra in the
 * starting intent. onCreate sets up the adapter, spacing decoration and empty view, then loads the
 * whole list once with no paging. A failure shows its message in the loading view over the root
 * layout. CompletedPolicyAdapter gives each row a rounded background when its holder is created,
 * and binds a commission breakdown for each policy.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.briterel.aa.entry.SettlementPolicy;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;
import unnamed.SettlementEmptyBinding;
import unnamed.SettlementPolicyCompletedBinding;
import unnamed.TagDrawable;
import unnamed.TagSpan;
import unnamed.RequiresNetwork;

public class SettlementPolicyCompletedActivity extends ViewBindingActivity<SettlementPolicyCompletedBinding> {
    public CompletedPolicyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("已结算保单");
        adapter = new CompletedPolicyAdapter();
        getBinding().recyclerView.setAdapter(adapter);
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        // Unlike the pending list, this spacing decoration sets no orientation, only a 10dp gap in
        // a transparent colour.
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColor(Color.parseColor("#00000000"));
        getBinding().recyclerView.addItemDecoration(builder.build());


        SettlementEmptyBinding emptyBinding = SettlementEmptyBinding.inflate(getLayoutInflater());
        emptyBinding.descView.setText("暂无数据");
        adapter.setEmptyView(emptyBinding.getRoot());

        loadPolicies();
    }

    @RequiresNetwork
    public void loadPolicies() {
        // The loading view covers the root view. With no paging, every load shows it.
        final LoadingDialog loadingDialog = new LoadingDialog(this, getBinding().root, this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        // The record id comes only from the intent's "ID" extra, so any screen that opens this one
        // must supply it.
        params.put("id", getIntent().getStringExtra("ID"));
        HttpClient.getInstance().get("https://backend.example/app/userSettlement/settlementPolicy", params, new RequestCallback<List<SettlementPolicy>>(this) {
            @Override
            public void onFailure(int code, int statusCode, String message, String data) {
                super.onFailure(code, statusCode, message, data);
                if (loadingDialog != null) {
                    loadingDialog.showError(message);
                }
            }

            @Override
            public void onSuccess(List<SettlementPolicy> policies) {
                super.onSuccess(policies);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Each successful load replaces the whole list.
                adapter.setNewData(policies);
            }
        });
    }

    public static class CompletedPolicyAdapter extends BaseQuickAdapter<SettlementPolicy, BaseViewHolder> {
        public CompletedPolicyAdapter() {
            super(R.layout.item_frag_settment_policy_completed);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The background is set once per holder rather than on every bind, because it does not
            // depend on the item. Rows have darkLayout; the empty view, which has none, is left as
            // it is.
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            if (viewType == EMPTY_VIEW) {
                return holder;
            }

            View darkLayout = holder.itemView.findViewById(R.id.darkLayout);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#F7F7F7"));
            drawable.setCornerRadius(ScreenUtils.dpToPx(5f));
            darkLayout.setBackground(drawable);
            return holder;
        }

        @Override
        public void convert(BaseViewHolder helper, SettlementPolicy item) {
            helper.setText(R.id.time, String.format("投保时间：%s", item.payTime));
            helper.setText(R.id.statusDesc, item.statusDesc);
            helper.setText(R.id.salesmanName, item.salesmanName);
            helper.setText(R.id.insuranceName, String.format("%s/%s", item.holderName, item.insuranceName));
            helper.setText(R.id.fee, String.format("%s元", item.fee));
            helper.setText(R.id.income, String.format("+%s元", item.income));
            helper.setText(R.id.commission, String.format("+%s元", item.commission));
            helper.setText(R.id.baseCommission, String.format("+%s元", item.baseCommission));

            // Only sellType "3" is labelled fyc. Every other value, null included since
            // TextUtils.equals accepts null, shows 推广费.
            if (TextUtils.equals(item.sellType, "3")) {
                helper.setText(R.id.sellType, "fyc");
            } else {
                helper.setText(R.id.sellType, "推广费");
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Same tag as the pending list: for uberFlag 1 a gradient TagSpan covers the three tag
            // characters, and a space separates it from the product name.
            if (item.uberFlag == 1) {
                builder.append("优客单");
                TagDrawable.TagDrawableBuilder tagDrawableBuilder = new TagDrawable.TagDrawableBuilder();
                tagDrawableBuilder.setTextSize(ScreenUtils.spToPx(mContext, 13));
                tagDrawableBuilder.setTextColor(Color.WHITE);
                tagDrawableBuilder.setText("优客单");
                tagDrawableBuilder.setRadius(ScreenUtils.dpToPx(mContext, 3));
                tagDrawableBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                tagDrawableBuilder.setColors(new int[]{Color.parseColor("#B5652B"), Color.parseColor("#E3994A")});
                tagDrawableBuilder.setPadding(ScreenUtils.dpToPx(mContext, 2));

                TagDrawable tagDrawable = tagDrawableBuilder.build();
                builder.setSpan(new TagSpan(mContext, tagDrawable), 0, 3, 1);
                builder.append(" ");
            }

            builder.append(item.productName);
            helper.setText(R.id.productName, builder);
        }
    }
}
