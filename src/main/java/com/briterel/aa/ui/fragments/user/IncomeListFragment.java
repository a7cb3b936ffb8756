/*
 * Shows settled income records one year at a time. On first visibility it fetches the settlement
 * dates, reduces them to distinct year strings, sorts them newest first and shows a year bar with
 * older and newer buttons. Each call to updateYearView labels the selected year and fetches that
 * year's records, which IncomeAdapter renders with a styled period tag and optional award rows.
 * years and yearIndex are shared state: index 0 is the newest year and index + 1 is the next older
 * one. Tapping a row opens the detail activity with the tapped position and the whole current
 * list.
 */
package com.briterel.aa.ui.fragments.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.briterel.aa.entry.AwardList;
import com.briterel.aa.entry.Income;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.IncomeDetailActivity;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RequiresNetwork;
import unnamed.FragmentIncomeListBinding;
import unnamed.HttpClient;
import unnamed.ItemAwardBinding;
import unnamed.ItemDecoration;
import unnamed.LayoutEmptyBinding;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;
import unnamed.TagDrawable;
import unnamed.TagSpan;

public class IncomeListFragment extends ViewBindingFragment<FragmentIncomeListBinding> {

    /**
     * Distinct year strings in descending numeric order after sorting; it is never cleared, so a
     * second date fetch merges into it.
     */
    public final List<String> years = new ArrayList<>();
    /**
     * Index into years, with 0 for the newest year; the click handlers keep it between 0 and size
     * - 1.
     */
    public int yearIndex = 0;
    public IncomeAdapter adapter;
    public LoadingDialog loadingDialog;
    /**
     * Callback of the latest income request, kept so the next request can cancel it first.
     */
    public RequestCallback incomeCallback;

    public static class IncomeAdapter extends BaseQuickAdapter<Income, BaseViewHolder> {

        private DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

        public IncomeAdapter() {
            super(R.layout.item_frag_income_list);
        }

        @Override
        public ArrayList<Income> getData() {
            // Narrowed to ArrayList so the whole list can be put into an Intent through the
            // Serializable overload of putExtra.
            return (ArrayList<Income>) super.getData();
        }

        @Override
        public void convert(BaseViewHolder holder, Income item) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(item.commissionDate);
            int settlementType = item.settlementType;
            // Settlement type 1 is labelled "首期"; any other value is formatted with its number, so
            // 3 becomes "第3期".
            String typeString = "首期";
            if(settlementType != 1) {
                typeString = String.format("第%s期", settlementType);
            }
            spannableStringBuilder.append(" ").append(typeString);
            TagDrawable.TagDrawableBuilder backgroundBuilder = new TagDrawable.TagDrawableBuilder();
            backgroundBuilder
                    .setTextSize(ScreenUtils.spToPx(mContext, 12))
                    .setTextColor(Color.parseColor("#236DFF"))
                    .setText(typeString)
                    .setPadding(ScreenUtils.dpToPx(mContext, 3))
                    .setBackgroundColor(Color.parseColor("#F2F7FF"))
                    .setRadius(ScreenUtils.dpToPx(mContext, 2));
            TagDrawable background = backgroundBuilder.build();
            // Label is the last text appended, so the span runs from length - spanLength to length
            // and covers only the period label, not the date.
            int length = spannableStringBuilder.length();
            TagSpan span = new TagSpan(mContext, background);
            int spanLength = typeString.length();
            spannableStringBuilder.setSpan(span, length - spanLength, length, ImageSpan.ALIGN_BASELINE);
            holder.setText(R.id.time, spannableStringBuilder);
            holder.setText(R.id.totalTaxIncome, String.format("%s元", checkValue(item.totalTaxIncome)));
            holder.setText(R.id.totalPrice, checkValue(item.totalPrice));
            holder.setText(R.id.income, checkValue(item.income));
            holder.setText(R.id.baseIncome, checkValue(item.baseIncome));
            holder.setText(R.id.totalIncome, checkValue(item.totalIncome));
            List<AwardList> awardList = item.awardList;

            if(null == awardList || awardList.size() == 0) {
                holder.setVisible(R.id.awardListLayout, false);
            }else {
                holder.setVisible(R.id.awardListLayout, true);
                LinearLayout layout = (LinearLayout) holder.getView(R.id.awardListLayout);
                // Recycled holders still carry award rows from an earlier item, so they are
                // removed first; getChildCount is then 0 and the loop inflates a row for every
                // award.
                layout.removeAllViews();
                for (int i=layout.getChildCount();i<awardList.size();i++) {
                    AwardList award = awardList.get(i);
                    ItemAwardBinding vb = ItemAwardBinding.inflate(LayoutInflater.from(layout.getContext()));
                    vb.keyText.setText(award.key);
                    vb.valueText.setText(award.value);
                    layout.addView(vb.getRoot());
                }
            }

        }

        /**
         * Returns its input unchanged, so every amount is shown exactly as received and a null
         * stays null.
         */
        public final String checkValue(String input) {
            return input;
        }

    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        loadSettlementDates();
    }

    public void loadIncomeRecords() {
        // Cancels the callback of the previous year's request before a new one replaces it in
        // incomeCallback.
        if(null != incomeCallback) incomeCallback.cancel();
        Map<String, Object> params = new HashMap<>();
        // Only the year is sent, as the first day of that year: year "Y" becomes "Y-01-01". This
        // needs years to be non-empty and yearIndex in range.
        params.put("date", String.format("%s-01-01", years.get(yearIndex)));
        // Any earlier dialog is dismissed so that only one loading overlay covers contentLayout.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(getActivity(), getBinding().contentLayout, this);
        loadingDialog.show(getResources().getString(R.string.loading));
        HttpClient.getInstance().post("https://api.example/app/userSettlement/incomeRecord",
                params,
                incomeCallback = new RequestCallback<ArrayList<Income>>(this) {
                    @Override
                    public void onFailure(int reqWhat, int reqId, String message, String detail) {
                        super.onFailure(reqWhat, reqId, message, detail);
                        if(loadingDialog != null) {
                            loadingDialog.showError(message);
                        }
                    }
                    @Override
                    public void onSuccess(ArrayList<Income> result) {
                        super.onSuccess(result);
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The adapter's data is replaced, not appended, because each request
                        // returns one whole year.
                        adapter.setNewData(result);
                    }
                });
    }

    @RequiresNetwork
    public void loadSettlementDates() {
        LoadingDialog loading = new LoadingDialog(getActivity(), getBinding().contentLayout, this);
        loading.show(getResources().getString(R.string.loading));
        HttpClient.getInstance().post("https://api.example/app/userSettlement/querySettlementDate",
                null,
                new RequestCallback<ArrayList<String>>(this) {
                    @Override
                    public void onFailure(int reqWhat, int reqId, String message, String detail) {
                        super.onFailure(reqWhat, reqId, message, detail);
                        if(loading != null) {
                            loading.showError(message);
                        }
                    }
                    @Override
                    public void onSuccess(ArrayList<String> result) {
                        super.onSuccess(result);
                        if(loading != null) {
                            loading.dismiss();
                        }
                        for (int i=0;i<result.size();i++) {
                            String date = result.get(i);
                            // A value with a dash keeps the part before the first dash as the
                            // year; a value without one is used whole. Duplicates are skipped
                            // either way.
                            if(date.contains("-")) {
                                String year = date.split("-")[0];
                                if(!years.contains(year)) years.add(year);
                            } else if(!years.contains(date)) {
                                years.add(date);
                            }

                        }
                        Collections.sort(years, new Comparator<String>() {
                            @Override
                            public int compare(String s1, String s2) {
                                int x,y;
                                try {
                                    x = Integer.parseInt(s2);
                                    y = Integer.parseInt(s1);
                                } catch (Exception e) {
                                    return 0;
                                }
                                return x - y;
                            }
                        });
                        // With no years the bar is hidden and the list is cleared. The method
                        // returns before any click handler is set or updateYearView runs, since
                        // updateYearView would index into an empty list.
                        if(years.size() == 0) {
                            getBinding().yearBar.setVisibility(View.GONE);
                            adapter.setNewData(null);
                            return;
                        }
                        getBinding().yearBar.setVisibility(View.VISIBLE);
                        getBinding().olderYearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Older means a higher index. At the last index the index stays
                                // put, but updateYearView still runs and reloads the same year.
                                if(yearIndex < years.size() - 1) {
                                    yearIndex++;
                                }
                                updateYearView();
                            }
                        });
                        getBinding().newerYearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Newer means a lower index, clamped at 0 in the same way.
                                if(yearIndex > 0) {
                                    yearIndex--;
                                }
                                updateYearView();
                            }
                        });
                        updateYearView();
                    }
                });
    }

    //刷新左右可选择的年份
    public final void updateYearView() {
        int size = years.size();
        getBinding().currentYear.setText(String.format("%s年", years.get(yearIndex)));
        // Records are fetched on every call, including the first call after the dates load, so
        // this method also performs the initial load.
        loadIncomeRecords();
        // A single year hides both buttons. With three years, index 0 hides only the newer button
        // and shows years[1] as older, and index 2 hides only the older button.
        if(size == 1) {
            getBinding().olderYearLayout.setVisibility(View.GONE);
            getBinding().newerYearLayout.setVisibility(View.GONE);
            return;
        }
        if(yearIndex == size -1) {
            getBinding().olderYearLayout.setVisibility(View.GONE);
        } else {
            getBinding().olderYearLayout.setVisibility(View.VISIBLE);
            getBinding().olderYear.setText(String.format("%s年", years.get(yearIndex + 1)));
        }
        if(yearIndex == 0) {
            getBinding().newerYearLayout.setVisibility(View.GONE);
        } else {
            getBinding().newerYearLayout.setVisibility(View.VISIBLE);
            getBinding().newerYear.setText(String.format("%s年", years.get(yearIndex - 1)));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapter is created here, before onFirstUserVisible can start the date fetch whose
        // callbacks use it.
        adapter = new IncomeAdapter();
        getBinding().recyclerView.setAdapter(adapter);
        ItemDecoration.ItemDecorationBuilder itemBuilder = new ItemDecoration.ItemDecorationBuilder(getContext());
        itemBuilder.setOrientation(LinearLayout.HORIZONTAL);
        itemBuilder.setSpacingRes(R.dimen.dp_10);
        itemBuilder.setColor(Color.parseColor("#F7F7F7"));
        getBinding().recyclerView.addItemDecoration(itemBuilder.build());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), IncomeDetailActivity.class);
                intent.putExtra("POSITION", position);
                // The fragment's adapter is named explicitly because the listener's own adapter
                // parameter shadows the field and has the untyped base type.
                intent.putExtra("LIST", IncomeListFragment.this.adapter.getData());
                getContext().startActivity(intent);
            }
        });

        // The empty view shows whenever the adapter has no rows, including after setNewData(null)
        // when there are no years.
        LayoutEmptyBinding tipBinding = LayoutEmptyBinding.inflate(getLayoutInflater());
        tipBinding.message.setText("暂无已结算收入");
        adapter.setEmptyView(tipBinding.getRoot());
    }
}
