/*
 * Shows the recommendation counts for one settlement batch as a list, with a detail screen for
 * each row. onCreate measures a value column from the binding to get one width. The adapter
 * applies that width to each row's value cells, so the columns line up with it. loadStatistics
 * posts the batch number, and for user type 2 also the user id, then fills the adapter and reveals
 * view b on success, or shows the error in the loading dialog on failure.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BaseSettlement;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.RequiresNetwork;
import unnamed.SettlementEmptyBinding;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.RecommendedStatisticsBinding;
import com.chad.library.adapter.base.BaseViewHolder;

public class RecommendedStatisticsActivity extends ViewBindingActivity<RecommendedStatisticsBinding> {
  /**
   * Stays -1 until onCreate measures it, and it is then passed to the adapter.
   */
  public int itemWidth = -1;
  public StatisticsAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHeaderTitle("本期推荐统计");
    TextView recommenderNumber = (TextView) getBinding().b.getChildAt(1);
    // measure(0, 0) asks for an unspecified size in both directions, so the measured width is the
    // text's natural width.
    recommenderNumber.measure(0, 0);
    itemWidth = recommenderNumber.getMeasuredWidth();
    adapter = new StatisticsAdapter(itemWidth);
    getBinding().c.setAdapter(adapter);
    ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
    builder.setOrientation(LinearLayout.HORIZONTAL);
    builder.setSpacingRes(R.dimen.dp_1);
    builder.setColor(Color.parseColor("#ECECEC"));
    getBinding().c.addItemDecoration(builder.build());
    // Each row opens its detail screen with its batch number, its user id and a title built from
    // its user name.
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter listAdapter, View view, int position) {
        Intent intent = new Intent(RecommendedStatisticsActivity.this, IncomeRecommendActivity.class);
        intent.putExtra("BATCH_NO", adapter.getData().get(position).batchNo);
        intent.putExtra("USER_ID", adapter.getData().get(position).userId);
        intent.putExtra("TITLE", String.format("%s的推荐详情", adapter.getData().get(position).userName));
        startActivity(intent);
      }
    });
    SettlementEmptyBinding emptyBinding = SettlementEmptyBinding.inflate(getLayoutInflater());
    emptyBinding.descView.setText("暂无数据");
    // With no rows, the adapter shows this view and its message instead of an empty list.
    adapter.setEmptyView(emptyBinding.getRoot());
    loadStatistics();
  }

  @RequiresNetwork
  public void loadStatistics() {
    LoadingDialog dialog = new LoadingDialog(this, getBinding().d, this);
    dialog.show(this.getResources().getString(R.string.loading));
    Map<String, Object> params = new HashMap<>();
    params.put("batchNo", getIntent().getStringExtra("BATCH_NO"));
    User2 user = UserManager.getInstance().getUser();
    // The user id filter is added only for user type 2, so the request then returns that user's
    // counts; other users send only the batch number.
    if (user != null && user.getUserType() == 2) {
      params.put("userId", user.getUserId());
    }
    HttpClient.getInstance().post("https://agency.example/app/userSettlement/recommendCount", params, new RequestCallback<List<BaseSettlement>>(this) {
      @Override
      public void onSuccess(List<BaseSettlement> data) {
        super.onSuccess(data);
        if (dialog != null) {
          dialog.dismiss();
        }
        // View b is revealed only after data arrives, so a failed request leaves it hidden.
        adapter.setNewData(data);
        getBinding().b.setVisibility(View.VISIBLE);
      }

      @Override
      public void onFailure(int httpCode, int code, String msg, String traceId) {
        super.onFailure(httpCode, code, msg, traceId);
        if (dialog != null) {
          // The dialog is not dismissed on failure; it switches to showing the server message.
          dialog.showError(msg);
        }
      }
    });
  }

  /**
   * Reuses one column width for every row, taken from the activity's measured value column.
   */
  public static class StatisticsAdapter extends BaseQuickAdapter<BaseSettlement, BaseViewHolder> {
    public int itemWidth;

    public StatisticsAdapter(int itemWidth) {
      super(R.layout.item_frag_income_recommend_statistics_list);
      this.itemWidth = itemWidth;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
      // The empty view has a different layout, so looking up the value columns in it would find
      // nothing.
      if (viewType == EMPTY_VIEW) {
        // The empty view has no value columns to size.
        return viewHolder;
      }
      View itemView = viewHolder.itemView;
      TextView recommenderNumber = itemView.findViewById(R.id.commissionValue);
      TextView recommendReward = itemView.findViewById(R.id.totalCommission);
      ViewGroup.LayoutParams recommenderNumberLp = recommenderNumber.getLayoutParams();
      // Each value cell gets a fixed width equal to the measured column, so values line up under
      // it whatever their length.
      recommenderNumberLp.width = itemWidth;
      recommenderNumber.setLayoutParams(recommenderNumberLp);
      ViewGroup.LayoutParams recommendRewardLp = recommendReward.getLayoutParams();
      recommendRewardLp.width = itemWidth;
      recommendReward.setLayoutParams(recommendRewardLp);
      return viewHolder;
    }

    /**
     * Fills the name and the two values from the item's fields as given, with no formatting.
     */
    @Override
    public void convert(BaseViewHolder holder, BaseSettlement item) {
      holder.setText(R.id.recommenderName, item.userName);
      holder.setText(R.id.commissionValue, item.commissionValue);
      holder.setText(R.id.totalCommission, item.totalCommission);
    }
  }
}
