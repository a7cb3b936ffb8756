/*
 * Paged list of policies still waiting for settlement, with a summary card showing their count and
 * pending income. onCreate builds the adapter, empty view and load-more listener in initView
 * before sending the list and summary requests, so the callbacks always find an adapter.
 * loadPolicies asks for pages of 15 using the pageNo field, which only advances on success. Page 1
 * replaces the adapter data and shows or hides the summary card, later pages append, and a short
 * page ends load-more. formatMoney turns the summary's income string into yuan or
 * ten-thousand-yuan text.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.SettlementPolicy;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;
import unnamed.SettlementEmptyBinding;
import unnamed.SettlementPolicyBinding;
import unnamed.TagDrawable;
import unnamed.TagSpan;
import unnamed.RequiresNetwork;

public class SettlementPolicyActivity extends ViewBindingActivity<SettlementPolicyBinding> {
    /**
     * Next page to request, starting at 1. It grows only after a successful load, so a failed page
     * is retried with the same number.
     */
    public PendingPolicyAdapter adapter;
    /**
     * Adds the 万元 suffix to a two-decimal figure. It is used only for amounts already divided by
     * 10000.
     */
    public static final DecimalFormat moneyFormat = new DecimalFormat("0.00万元");
    public int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadPolicies();
        loadSummary();
    }

    public final void loadSummary() {
        // Failures go only to the RequestCallback base handling, so the summary labels keep
        // whatever they showed before.
        HttpClient.getInstance().get("https://backend.example/app/userSettlement/waitPolicyCount", null, new RequestCallback<String>(this) {
            @Override
            public void onFailure(int code, int statusCode, String message, String data) {
                super.onFailure(code, statusCode, message, data);
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    JSONObject object = new JSONObject(str);
                    String num_str = object.optString("num");
                    // The span covers everything between 共 and 单, which is the count itself. For
                    // num "12" the text is 共12单 and indices 1 to 3 are coloured. A missing num
                    // gives an empty optString, so the span is empty.
                    SpannableString ss = new SpannableString(String.format("共%s单", num_str));
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#236DFF")), 1, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getBinding().num.setText(ss);
                    getBinding().income.setText(formatMoney(object.optString("income")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Amounts over 10000 are shown in ten-thousands with two decimals, so "25000" gives 2.50万元.
     * Amounts of 10000 or less keep the input text with 元 added, so "800.5" gives 800.5元. Null or
     * unparseable input is caught and gives 0元.
     */
    public static String formatMoney(String money) {
        try {
            float ft_money = Float.parseFloat(money);
            if (ft_money > 10000) {
                return moneyFormat.format(ft_money / 10000f);
            }

            return money + "元";
        } catch (Exception e) {

        }

        return "0元";
    }

    @RequiresNetwork
    public void loadPolicies() {
        final LoadingDialog loadingDialog;

        // Only page 1 gets a full loading view over contentView. Later pages rely on the adapter's
        // load-more state, which the callbacks end with loadMoreFail, loadMoreEnd or
        // loadMoreComplete.
        if (pageNo == 1) {
            loadingDialog = new LoadingDialog(this, getBinding().rootFrame, this);
            loadingDialog.setMessage(getResources().getString(R.string.loading));
        } else {
            loadingDialog = null;
        }

        Map<String, Object> params = new HashMap<>();
        // The page size 15 must match the short-page check in onSuccess. Otherwise loading would
        // stop too early or never end.
        params.put("pageSize", 15);
        params.put("pageNo", pageNo);
        HttpClient.getInstance().post("https://backend.example/app/userSettlement/waitPolicyList", params, new RequestCallback<List<SettlementPolicy>>(this) {
            @Override
            public void onFailure(int code, int statusCode, String message, String data) {
                super.onFailure(code, statusCode, message, data);
                // On failure pageNo is not changed, so the next load-more asks for the same page
                // again.
                if (pageNo == 1) {
                    if (loadingDialog != null) {
                        loadingDialog.showError(message);
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(List<SettlementPolicy> policies) {
                super.onSuccess(policies);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Page 1 replaces the list and hides the summary card (the parent of num) when the
                // result is empty. Later pages append.
                if (pageNo == 1) {
                    adapter.setNewData(policies);
                    ((View) getBinding().num.getParent()).setVisibility(policies.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    adapter.addData(policies);
                }

                // A short page means there is nothing more to load
                if (policies.size() < 15) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }

                // Runs after both branches, so the next onLoadMore asks for the following page.
                pageNo++;
            }
        });
    }

    public final void initView() {
        setHeaderTitle("待结算保单");
        adapter = new PendingPolicyAdapter();
        getBinding().recyclerView.setAdapter(adapter);
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        // The spacing decoration uses a transparent colour, so only the 10dp gap shows between
        // items.
        builder.setOrientation(RecyclerView.HORIZONTAL);
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColor(Color.parseColor("#00000000"));
        getBinding().recyclerView.addItemDecoration(builder.build());

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(ScreenUtils.dpToPx(5f));
        ((View) getBinding().num.getParent()).setBackground(drawable);


        SettlementEmptyBinding emptyBinding = SettlementEmptyBinding.inflate(getLayoutInflater());
        emptyBinding.descView.setText("暂无待结算收入");
        adapter.setEmptyView(emptyBinding.getRoot());
        // Load-more calls loadPolicies, which reads pageNo, so it picks up after the last
        // successful page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPolicies();
            }
        }, getBinding().recyclerView);
    }

    public static class PendingPolicyAdapter extends BaseQuickAdapter<SettlementPolicy, BaseViewHolder> {

        public PendingPolicyAdapter() {
            super(R.layout.item_frag_settment_policy);
        }

        @Override
        public void convert(BaseViewHolder helper, SettlementPolicy item) {
            helper.setText(R.id.time, String.format("投保时间：%s", item.payTime));
            helper.setText(R.id.statusDesc, item.statusDesc);
            helper.setText(R.id.salesmanName, item.salesmanName);
            helper.setText(R.id.insuranceName, String.format("%s/%s", item.holderName, item.insuranceName));
            helper.setText(R.id.fee, String.format("%s元", item.fee));
            helper.setText(R.id.commission_sum, String.format("+%s元", item.income));
            // The commission label joins a year and a type. commissionIndex 1 reads 首年 and any
            // other value n reads 第n年, so 2 gives 第2年. sellType "3" adds fyc and any other
            // value adds 推广费. The check below replaces the whole label with 直接FYC when it is first
            // year and sellType "3".
            helper.setText(R.id.commission_source, String.format("%s%s", item.commissionIndex == 1 ? "首年" : String.format("第%s年", item.commissionIndex), TextUtils.equals(item.sellType, "3") ? "fyc" : "推广费"));

            if((item.commissionIndex == 1 && TextUtils.equals(item.sellType, "3"))){
                helper.setText(R.id.commission_source, "直接FYC");
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // When uberFlag is 1, the first three characters, which are exactly 优客单, are drawn as
            // a rounded gradient tag through TagSpan. A space is appended before the product name.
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
