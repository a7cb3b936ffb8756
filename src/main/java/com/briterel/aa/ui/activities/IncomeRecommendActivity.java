/*
 * Shows the business records behind one settlement batch in a list. The batch number and user id
 * come from the intent and are posted to the recommend-detail endpoint. The reply list is handed
 * to `RecommendAdapter`, which binds one row per record. An empty reply shows the "no data" view
 * instead.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.briterel.aa.entry.BaseSettlement;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.SettlementEmptyBinding;
import unnamed.HttpClient;
import unnamed.IncomeRecommendBinding;
import unnamed.ItemDecoration;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;

/**我的收益/我推荐的业务详情
 */
public class IncomeRecommendActivity extends ViewBindingActivity<IncomeRecommendBinding> {
    public RecommendAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("TITLE");
        // The caller can set the page title through "TITLE"; a missing or empty value falls back
        // to the default title.
        setHeaderTitle(TextUtils.isEmpty(title) ? "我的推荐详情" : title);

        adapter = new RecommendAdapter();
        getBinding().b.setAdapter(adapter);

        // Rows are separated by a 10dp transparent gap, so the decoration only adds spacing.
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColor(Color.parseColor("#00000000"));
        getBinding().b.addItemDecoration(builder.build());

        SettlementEmptyBinding emptyBinding = SettlementEmptyBinding.inflate(getLayoutInflater());
        emptyBinding.descView.setText("暂无数据");
        // The empty view is shown by the adapter whenever it holds no rows, including before the
        // request finishes.
        adapter.setEmptyView(emptyBinding.getRoot());

        loadRecommendDetail();
    }

    @RequiresNetwork
    public void loadRecommendDetail() {
        LoadingDialog dialog = new LoadingDialog(this, getBinding().c, this);
        dialog.show(getResources().getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        // Both values are read from the intent as strings.
        params.put("batchNo", getIntent().getStringExtra("BATCH_NO"));
        params.put("userId", getIntent().getStringExtra("USER_ID"));

        HttpClient.getInstance().post("https://api.example/app/userSettlement/recommendDetail", params, new RequestCallback<List<BaseSettlement>>(this) {
            @Override
            public void onFailure(int statusCode, int errorCode, String msg, String detail) {
                super.onFailure(statusCode, errorCode, msg, detail);
                // On failure the dialog stays and shows the error message; the list keeps its
                // empty view.
                if (dialog != null) {
                    dialog.showError(msg);
                }
            }

            @Override
            public void onSuccess(List<BaseSettlement> data) {
                super.onSuccess(data);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Replaces any existing rows with the reply list.
                adapter.setNewData(data);
            }
        });
    }

    public static class RecommendAdapter extends BaseQuickAdapter<BaseSettlement, BaseViewHolder> {
        public RecommendAdapter() {
            super(R.layout.item_frag_income_recommend_list);
        }

        @Override
        public void convert(BaseViewHolder helper, BaseSettlement item) {
            String conditions = item.conditions;
            helper.setText(R.id.recommenderName, item.recommenderName);
            // When `conditions` is null, the formatted text contains "null", but the visibility
            // check below hides the view in that case.
            helper.setText(R.id.conditions, String.format("满足条件：%s", item.conditions));
            helper.setText(R.id.commission, item.commission);
            helper.setText(R.id.commissionValue, item.commissionValue);
            helper.setText(R.id.totalCommission, item.totalCommission);

            helper.setVisible(R.id.conditions, !TextUtils.isEmpty(conditions));
        }
    }
}
