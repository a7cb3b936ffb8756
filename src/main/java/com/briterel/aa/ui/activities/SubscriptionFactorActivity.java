/*
 * Shows a paged, searchable and sortable list of commission rate tables fetched over HTTP.
 * loadProducts builds each request from the search box text, sortCondition and pageNo, and cancels
 * any request still running. Its callback flattens the response into title rows, each followed by
 * its project rows, and either replaces or appends the adapter data. Typing schedules a delayed
 * reload through handler and reloadRunnable, while the sort button resets to page 1 and reloads at
 * once. SubscriptionFactorAdapter routes each row to one of two title binders or the project
 * binder, and the static helpers format rates and build extra cells.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.SubscriptionFactorBean;
import com.briterel.aa.entry.SubscriptionFactorBean.CommissionList;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.HttpClient;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;
import unnamed.SubscriptionFactorBinding;

/**
 * 折标系数
 * */
public class SubscriptionFactorActivity extends ViewBindingActivity<SubscriptionFactorBinding> {

    /**
     * Holds the latest request so that a new search, sort or page load can cancel the one before
     * it; loadProducts replaces it on every call.
     */
    public RequestCallback requestCallback;
    /**
     * Next page to request, starting at 1; reset to 1 before a fresh search or sort, and advanced
     * by one after each successful page.
     */
    public int pageNo = 1;
    public SubscriptionFactorAdapter adapter;
    public final Handler handler = new Handler();

    /**
     * Sent to the server as is and read by updateSortHeader; the sort button cycles it 0 → 1 → 2 →
     * 0.
     */
    public int sortCondition = 0;//0默认，1由高到低，2由低到高

    /**
     * Kept as one instance so that removeCallbacks can find and drop a reload the text watcher has
     * already posted.
     */
    public final Runnable reloadRunnable = this::reloadFromFirstPage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHeaderTitle("折标系数");

        adapter = new SubscriptionFactorAdapter();
        getBinding().recyclerView.setAdapter(adapter);
        // Load-more calls loadProducts again, which fetches the current pageNo without resetting
        // it.
        adapter.setOnLoadMoreListener(this::loadProducts, getBinding().recyclerView);

        // Paint the header for the starting condition 0 before the first load.
        updateSortHeader();
        getBinding().sortButton.setOnClickListener(v -> {
            if (sortCondition == 0) {
                sortCondition = 1;
            } else if (sortCondition == 1) {
                sortCondition = 2;
            } else {
                sortCondition = 0;
            }
            updateSortHeader();

            // A new order makes the pages already shown stale, so loading restarts at page 1, and
            // the page-1 branch of the callback replaces the whole list.
            pageNo = 1;
            loadProducts();
        });

        loadProducts();

        getBinding().searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the running request and pushes the reload 200 ms further
                // out, so typing "abc" quickly triggers a single reload 200 ms after the last
                // letter.
                if (requestCallback != null) {
                    requestCallback.cancel();
                }
                handler.removeCallbacks(reloadRunnable);
                handler.postDelayed(reloadRunnable, 200);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop any pending delayed reload so it cannot run after the activity is destroyed.
        handler.removeCallbacks(reloadRunnable);
    }

    /**
     * Condition 0 greys the text and both arrows; 1 (high to low) highlights the text and the
     * lower arrow; 2 (low to high) highlights the text and the upper arrow.
     */
    public final void updateSortHeader() {
        int arrowTopColor, arrowBottomColor, textColor;
        String sortText;
        if (sortCondition == 0) {
            textColor = Color.parseColor("#666666");
            arrowTopColor = Color.parseColor("#ADADAD");
            arrowBottomColor = arrowTopColor;
            sortText = "默认排序";
        } else if (sortCondition == 1) {
            textColor = Color.parseColor("#236DFF");
            arrowTopColor = Color.parseColor("#ADADAD");
            arrowBottomColor = Color.parseColor("#236DFF");
            sortText = "由高到低";
        } else {
            textColor = Color.parseColor("#236DFF");
            arrowTopColor = Color.parseColor("#236DFF");
            arrowBottomColor = Color.parseColor("#ADADAD");
            sortText = "由低到高";
        }

        getBinding().sortText.setTextColor(textColor);
        getBinding().sortText.setText(sortText);
        getBinding().sortArrowTop.setColorFilter(arrowTopColor);
        getBinding().sortArrowBottom.setColorFilter(arrowBottomColor);
    }

    /**
     * Target of the delayed search reload; a changed query must start again from the first page.
     */
    private void reloadFromFirstPage() {
        pageNo = 1;
        loadProducts();
    }

    @RequiresNetwork
    public void loadProducts() {
        LoadingDialog dialog = null;
        // Only the first page gets the loading dialog inside loadingContainer; later pages use the
        // adapter's load-more state instead.
        if (pageNo == 1) {
            dialog = new LoadingDialog(this, getBinding().loadingContainer, this);
            dialog.setMessage(getString(R.string.loading));
        }
        // Effectively final copy so the anonymous callback can capture it; it is null for every
        // page after the first.
        final LoadingDialog finalDialog = dialog;

        if (requestCallback != null) {
            requestCallback.cancel();
        }
        Map<String, Object> params = new HashMap<>();
        String searchText = getBinding().searchEdit.getText().toString().trim();
        // A blank search sends no productName key at all, rather than an empty filter.
        if (!TextUtils.isEmpty(searchText)) {
            params.put("productName", searchText);
        }
        params.put("sortCondition", sortCondition);
        params.put("pageNo", pageNo);
        // Page size 15 is the same 15 that onSuccess compares with the result size.
        params.put("pageSize", 15);
        requestCallback = new RequestCallback<List<SubscriptionFactorBean>>(this) {

            @Override
            public void onFailure(int requestCode, int code, String message, String data) {
                super.onFailure(requestCode, code, message, data);
                // A failed first page shows the error in the loading dialog; a failed later page
                // tells the adapter its load-more attempt failed.
                if (pageNo == 1) {
                    if (finalDialog != null) {
                        finalDialog.showError(message);
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(List<SubscriptionFactorBean> reslut) {
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }

                // each commission title row is followed by its project rows
                List<Object> products = new ArrayList<>();
                // For one bean holding commission A with two projects and commission B with none,
                // products becomes [A, a1, a2, B].
                try {
                    for (SubscriptionFactorBean bean : reslut) {
                        List<CommissionList> commissionListList = bean.commissionList;
                        // A bean without a commission list contributes no rows.
                        if (commissionListList == null) {
                            continue;
                        }
                        for (CommissionList CommissionLists : commissionListList) {
                            List<CommissionList.ProjectInfoList> projectInfoListList = CommissionLists.projectInfoList;
                            // Copy the parent bean's actTime onto each CommissionList, because the
                            // title binder only receives the CommissionList and reads actTime from
                            // it.
                            CommissionLists.actTime = bean.actTime;
                            products.add(CommissionLists);
                            // A null project list still yields the title row, just with no project
                            // rows after it.
                            if (projectInfoListList == null) {
                                projectInfoListList = new ArrayList<>();
                            }
                            products.addAll(projectInfoListList);
                        }
                    }
                } catch (Exception e) {

                }

                // First page: jump to the top, replace all rows, then make the parents of the
                // search box and the sort button visible.
                if (pageNo == 1) {
                    getBinding().recyclerView.scrollToPosition(0);

                    adapter.setNewData(products);
                    ((View) getBinding().searchEdit.getParent()).setVisibility(View.VISIBLE);
                    ((View) getBinding().sortButton.getParent()).setVisibility(View.VISIBLE);
                } else {
                    // Later pages are appended after the rows already shown.
                    adapter.addData(products);
                }

                if (reslut.size() >= 15) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // Advanced only on success, so after a failed page the next load-more asks for the
                // same pageNo again.
                pageNo++;
            }
        };
        HttpClient.getInstance().request("https://service.example/app/productBase/queryProductSign", params, requestCallback);
    }

    /**
     * Binds one project row: a guaranteeValueDesc cell, then one payValueDesc/manualCommission
     * pair for each entry in item.commissionList.
     */
    public static class ProjectInfoAdapter extends BaseItemProvider<CommissionList.ProjectInfoList, BaseViewHolder> {

        /**
         * Supplied by SubscriptionFactorAdapter as TYPE_PROJECT, so it matches what
         * getViewType returns for project rows.
         */
        public final int viewType;

        public ProjectInfoAdapter(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int viewType() {
            return viewType;
        }

        @Override
        public void convert(BaseViewHolder holder, CommissionList.ProjectInfoList item, int position) {
            holder.setText(R.id.guaranteeValueDesc, item.guaranteeValueDesc);
            holder.setBackgroundRes(R.id.guaranteeValueDesc, R.drawable.stroke_left_right_bottom_white);

            TextView payValueDesc0 = (TextView) holder.getView(R.id.payValueDesc0);
            TextView payValueDesc1 = (TextView) holder.getView(R.id.payValueDesc1);
            TextView payValueDesc2 = (TextView) holder.getView(R.id.payValueDesc2);
            TextView payValueDesc3 = (TextView) holder.getView(R.id.payValueDesc3);
            TextView payValueDesc4 = (TextView) holder.getView(R.id.payValueDesc4);
            TextView payValueDesc5 = (TextView) holder.getView(R.id.payValueDesc5);
            TextView payValueDesc6 = (TextView) holder.getView(R.id.payValueDesc6);
            TextView payValueDesc7 = (TextView) holder.getView(R.id.payValueDesc7);
            TextView[] payValueDescs = new TextView[]{payValueDesc0, payValueDesc1, payValueDesc2, payValueDesc3, payValueDesc4, payValueDesc5, payValueDesc6, payValueDesc7};

            TextView manualCommission0 = (TextView) holder.getView(R.id.manualCommission0);
            TextView manualCommission1 = (TextView) holder.getView(R.id.manualCommission1);
            TextView manualCommission2 = (TextView) holder.getView(R.id.manualCommission2);
            TextView manualCommission3 = (TextView) holder.getView(R.id.manualCommission3);
            TextView manualCommission4 = (TextView) holder.getView(R.id.manualCommission4);
            TextView manualCommission5 = (TextView) holder.getView(R.id.manualCommission5);
            TextView manualCommission6 = (TextView) holder.getView(R.id.manualCommission6);
            TextView manualCommission7 = (TextView) holder.getView(R.id.manualCommission7);
            TextView[] manualCommissions = new TextView[]{manualCommission0, manualCommission1, manualCommission2, manualCommission3, manualCommission4, manualCommission5, manualCommission6, manualCommission7};
            // Holders are recycled, so every fixed column is hidden first, and only the columns
            // that have data are shown again below.
            for (int i = 0; i < 8; i++) {
                ((View) payValueDescs[i].getParent()).setVisibility(View.GONE);
            }

            LinearLayout layout = (LinearLayout) holder.getView(R.id.tempLayout);
            // Clear the extra cells left over from the row this holder showed before.
            layout.removeAllViews();

            int size = item.commissionList.size();
            for (int i = 0; i < size; i++) {
                CommissionList.ProjectInfoList.CommissionListInner commissionList = item.commissionList.get(i);
                int resId;
                // highLight "1" selects the highlighted stroke for both cells of the pair.
                if (TextUtils.equals(commissionList.highLight, "1")) {
                    resId = R.drawable.stroke_right_bottom_high_light;
                } else {
                    resId = R.drawable.stroke_right_bottom_white;
                }
                // The first eight entries fill the fixed columns of the layout, and entry 8 onward
                // each appends a new horizontal pair to tempLayout; with 9 entries, columns 0–7
                // are shown and one pair is added.
                if (i < 8) {
                    payValueDescs[i].setText(commissionList.payValueDesc);
                    // formatRate trims trailing zeros before the percent sign is added, so "12.50"
                    // shows as "12.5%".
                    manualCommissions[i].setText(String.format("%s%s", formatRate(commissionList.manualCommission), "%"));
                    ((View) payValueDescs[i].getParent()).setVisibility(View.VISIBLE);
                    payValueDescs[i].setBackgroundResource(resId);
                    manualCommissions[i].setBackgroundResource(resId);
                } else {
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    TextView payValueDesc = createPercentCell(commissionList.payValueDesc, mContext);
                    TextView manualCommission = createPercentCell(commissionList.manualCommission, mContext);
                    payValueDesc.setBackgroundResource(resId);
                    manualCommission.setBackgroundResource(resId);
                    linearLayout.addView(payValueDesc);
                    linearLayout.addView(manualCommission);
                    layout.addView(linearLayout);
                }
            }
        }

        @Override
        public int layout() {
            return R.layout.item_subscription_factor_item;
        }
    }

    /**
     * Binds title rows for both title view types; layoutRes decides which layout is inflated, and
     * the same binding code serves both.
     */
    public static class CommissionTitleAdapter extends BaseItemProvider<CommissionList, BaseViewHolder> {

        public final int viewType;
        public final int layoutRes;

        public CommissionTitleAdapter(int viewType, int layoutRes) {
            this.viewType = viewType;
            this.layoutRes = layoutRes;
        }

        @Override
        public int layout() {
            return layoutRes;
        }

        @Override
        public int viewType() {
            return viewType;
        }

        @Override
        public void convert(BaseViewHolder holder, CommissionList item, int position) {
            holder.setText(R.id.productName, item.productName);

            TextView actTime = (TextView) holder.getView(R.id.actTime);
            // Only a layout that contains an actTime view gets the time line, the height change
            // and the divider logic.
            if (actTime != null) {
                actTime.setText(String.format("折标生效时间：%s", item.actTime));
                int dpHeight = ScreenUtils.dpToPx(52);
                // An empty or "-" time hides the line and shrinks the title from 52 dp to 40 dp.
                if (TextUtils.isEmpty(item.actTime) || TextUtils.equals(item.actTime, "-")) {
                    actTime.setVisibility(View.GONE);
                    dpHeight = ScreenUtils.dpToPx(40);
                } else {
                    actTime.setVisibility(View.VISIBLE);
                }
                View titleLayout = holder.getView(R.id.titleLayout);
                ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
                params.height = dpHeight;
                titleLayout.setLayoutParams(params);

                // A main title shows its divider unless it is the first row in the adapter; other
                // titles never show it.
                if (TextUtils.equals(item.isMain, "1")) {
                    holder.setVisible(R.id.divider, holder.getAbsoluteAdapterPosition() != 0);
                } else {
                    holder.setVisible(R.id.divider, false);
                }
            }

            // The item's last child is treated as a row of cells: the first cell gets strokes on
            // its left, right and bottom, the rest only on right and bottom, so neighbouring cells
            // share one border.
            ViewGroup itemView = (ViewGroup) holder.itemView;
            ViewGroup lastChild = (ViewGroup) itemView.getChildAt(itemView.getChildCount() - 1);
            for (int i = 0; i < lastChild.getChildCount(); i++) {
                lastChild.getChildAt(i).setBackgroundResource(i == 0 ? R.drawable.stroke_left_right_bottom_f7f8fa : R.drawable.stroke_right_bottom_f7f8fa);
            }
        }
    }

    /**
     * Row types come from the class of each flattened row: a CommissionList is TYPE_MAIN_TITLE
     * when isMain is "1" and TYPE_TITLE otherwise, and any other object is TYPE_PROJECT.
     */
    public static class SubscriptionFactorAdapter extends MultipleItemRvAdapter<Object, BaseViewHolder> {

        public static int TYPE_TITLE = 1;
        public static int TYPE_MAIN_TITLE = 2;
        public static int TYPE_PROJECT = 3;

        public SubscriptionFactorAdapter() {
            // Starts with no data; rows arrive later through setNewData and addData in
            // loadProducts.
            super(null);
            finishInitialize();
        }

        @Override
        public int getViewType(Object object) {
            if (object instanceof CommissionList) {
                boolean isMain = TextUtils.equals(((CommissionList) object).isMain, "1");
                return isMain ? TYPE_MAIN_TITLE : TYPE_TITLE;
            } else {
                return TYPE_PROJECT;
            }
        }

        /**
         * Each binder's view type must equal the value getViewType returns for its rows, or
         * those rows have no binder.
         */
        @Override
        public void registerItemProvider() {
            mProviderDelegate.registerProvider(new CommissionTitleAdapter(TYPE_TITLE, R.layout.item_subscription_factor_title));
            mProviderDelegate.registerProvider(new CommissionTitleAdapter(TYPE_MAIN_TITLE, R.layout.item_subscription_factor_title_main));
            mProviderDelegate.registerProvider(new ProjectInfoAdapter(TYPE_PROJECT));
        }
    }

    /**
     * Builds one extra cell with width 0 and weight 1, so the two cells of each added pair split
     * the row evenly; its minimum height is 35 dp.
     */
    public static TextView createPercentCell(String value, Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(13);
        textView.setText(String.format("%s%s", formatRate(value), "%"));
        textView.setMinimumHeight(ScreenUtils.dpToPx(context, 35));
        textView.setTextColor(Color.parseColor("#ff17233d"));
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        return textView;
    }

    /**
     * Strips trailing zeros and then a trailing dot, but only when a dot appears after the first
     * character: "3.50" becomes "3.5" and "2.00" becomes "2", while "100" is left alone because it
     * has no dot.
     */
    public static String formatRate(String rate) {
        String rateString = rate;
        if ((rateString).indexOf(".") > 0) {
            try {
                // The lazy 0+? anchored at $ still removes the whole trailing run of zeros,
                // because the leftmost match begins at the first zero of that run.
                rateString = rateString.replaceAll("0+?$", "");
                rateString = rateString.replaceAll("[.]$", "");
            } catch (Exception ignored) {

            }
        }
        return rateString;
    }
}
