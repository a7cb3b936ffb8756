/*
 * Shows one tab of the logged-in salesman's customer list, fetched from the server and drawn as
 * cards by the nested adapter. onViewCreated sets up the adapter, registers for EventBus events
 * and calls initArguments, which reads the tab type and date range and starts the first
 * loadCustomers. Keyword, filter and date-range events update the shared query fields and call
 * loadCustomers again, which rebuilds every request parameter from those fields. The needReload
 * flag ties item clicks, onUserVisible and the loading dialog together so that returning from a
 * detail page refreshes the list without a dialog.
 */
package com.briterel.aa.ui.fragments.custom;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.customer.Condition;
import com.briterel.aa.entry.customer.Customer;
import com.briterel.aa.entry.customer.CustomerAction;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import unnamed.ActivityActionLauncher;
import unnamed.CustomListBinding;
import unnamed.DateUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ItemDecoration;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TagDrawable;
import unnamed.TagSpan;

public class CustomListFragment extends ViewBindingFragment<CustomListBinding> {
    /**
     * Compared with 1 to decide whether a loading dialog is shown and whether a failure goes to
     * the dialog or to the adapter's load-more state.
     */
    public int pageNo = 1;

    public String startTime;

    public String endTime;
    //从详情页返回、重新可见时需要刷新列表
    public boolean needReload;
    /**
     * Tab type read from the "content_type" argument; it is sent as totalTag and also names the
     * tab whose count the parent updates.
     */
    public int totalTag;
    /**
     * Null means no status filter, so the parameter is left out of the request.
     */
    public ArrayList<String> statusList;
    public String insureIntent;
    public String keywords;
    /**
     * Holds the latest request so the next load can cancel it first.
     */
    public RequestCallback customerRequest;

    public CustomerAdapter adapter;

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Reloads only when a detail page was opened from this list.
        if (needReload)
            loadCustomers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    public final void initArguments() {
        // The organisation's creation date, turned from yyyy-MM-dd into yyyy/MM/dd, is only a
        // default start time; a "startTime" argument replaces it.
        if (UserManager.getInstance().getUser() != null) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getOrgCreateTime()))
                startTime = DateUtils.format(DateUtils.parse(UserManager.getInstance().getUser().getOrgCreateTime(), "yyyy-MM-dd"), "yyyy/MM/dd");
        }
        // Bundle.getInt gives 0 when "content_type" is missing.
        totalTag = getArguments().getInt("content_type");
        startTime = getArguments().getString("startTime", startTime);
        endTime = getArguments().getString("endTime");
        loadCustomers();
    }

    @RequiresNetwork
    public void loadCustomers() {
        LoadingDialog dialog = null;
        // A background reload after returning from a detail page shows no dialog, so the list
        // refreshes without covering the screen.
        if (!needReload && pageNo == 1) {
            dialog = new LoadingDialog(getActivity(), getBinding().loadingLayout, this);
            dialog.showLoading(getString(R.string.loading));
        }
        // Cancels any earlier request before a new one, since keyword, filter and date events can
        // each start a load.
        if (customerRequest != null) {
            customerRequest.cancel();
        }
        // The map is rebuilt from the current fields on every call, so a filter change takes
        // effect only through these fields.
        HashMap<String, Object> params = new HashMap<>();
        params.put("salesmanId", UserManager.getInstance().getUser().getUserId());
        params.put("totalTag", totalTag);
        params.put("pageNo", pageNo);
        params.put("pageSize", 99999);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        if (statusList != null)
            params.put("statusList", statusList);
        if (insureIntent != null)
            params.put("insureIntent", insureIntent);
        if (keywords != null) {
            params.put("customerkeywords", keywords);
        }

        // Effectively final copy so the anonymous callback can capture the dialog, which may be
        // null.
        LoadingDialog finalDialog = dialog;
        customerRequest = new RequestCallback<ArrayList<Customer>>() {
            @Override
            public void onFailure(int errorType, int code, String message, String failMsg) {
                super.onFailure(errorType, code, message, failMsg);
                // On the first page the error appears in the dialog if one exists; with no dialog
                // nothing is shown.
                if (pageNo == 1) {
                    if (finalDialog != null)
                        finalDialog.showError(message);
                } else
                    adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(ArrayList<Customer> result) {
                if (finalDialog != null)
                    finalDialog.dismiss();
                // Replaces the whole list rather than appending, then ends any load-more state.
                adapter.setNewData(result);
                adapter.loadMoreComplete();
                // Cleared only on success, so after a failure the next visible event tries again.
                needReload = false;

                // Shows the empty view in place of the list when the result has no customers.
                if (adapter.getData().size() == 0) {
                    getBinding().recyclerView.setVisibility(View.GONE);
                    getBinding().emptyView.setVisibility(View.VISIBLE);
                } else {
                    getBinding().recyclerView.setVisibility(View.VISIBLE);
                    getBinding().emptyView.setVisibility(View.GONE);
                }
                if (CustomListFragment.this.getParentFragment() == null)
                    return;
                // The tab count lives two levels up; the total comes from the response wrapper,
                // not from the list size.
                Fragment fragment = CustomListFragment.this.getParentFragment().getParentFragment();
                if (fragment instanceof CustomFragment) {
                    ((CustomFragment) fragment).updateTabCount(totalTag, getResult().getTotal());
                }

            }
        };
        HttpClient.getInstance().request("https://app.example/api/resourcesUser/customerInfo", params, customerRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(CustomerAction<Object> action) {
        // Type "1" carries the search keyword string.
        if (action.getType().equals("1")) {
            keywords = (String) action.getData();
            loadCustomers();
        } else if (action.getType().equals("2")) {
            // Type "2" carries a map with "status" and "insurance" lists of Condition.
            HashMap<String, Object> data = (HashMap<String, Object>) action.getData();

            List<Condition> status = (List<Condition>) data.get("status");
            List<Condition> insurance = (List<Condition>) data.get("insurance");
            ArrayList<String> statusValues = new ArrayList<>();
            // The "status" list must be present; each selected value goes into statusList.
            for (Condition d : status) {
                statusValues.add(d.getValue());
            }
            statusList = statusValues;

            // Only the first insurance condition is used; a null or empty list clears the filter
            // and the parameter is omitted.
            insureIntent = insurance == null || insurance.size() <= 0 ? null : insurance.get(0).getValue();
            loadCustomers();
        } else if (action.getType().equals("3")) {
            // Type "3" only scrolls to the top and does not reload.
            getBinding().recyclerView.scrollToPosition(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routListener(String event) {
        if (event.contains("customer") || event.contains("customerRefresh")) {
            // Comma-separated event, e.g. "customer,A,B" sets startTime to A and endTime to B; it
            // needs at least three parts.
            String[] ranger = event.split(",");
            startTime = ranger[1];
            endTime = ranger[2];
            loadCustomers();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        adapter = new CustomerAdapter();
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((clickedAdapter, itemView, position) -> {
            Customer customer = adapter.getData().get(position);
            String id = customer.getId();
            String salesmanId = customer.getSalesmanId();
            // Customers without an id or salesman id do not open a detail page.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(salesmanId)) {
                return;
            }
            // Set before leaving so onUserVisible reloads on return.
            needReload = true;
            ActivityActionLauncher.getInstance()
                    .open(getContext(), String.format("https://app.example/apps/localCustomer/serviceDetail?id=%s&customerId=%s&salesmanId=%s&isShare=%s", id, id, salesmanId, 0));
        });
        RecyclerView recyclerView = getBinding().recyclerView;
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(requireContext());
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColorRes(R.color.transparent);
        ItemDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);
        // Registered here and unregistered in onDestroyView so events arrive only while the
        // binding and adapter exist.
        EventBus.getDefault().register(this);
        initArguments();
    }

    /**
     * Binds one Customer to the item layout; every branch sets visibility both ways because rows
     * are recycled.
     */
    public static class CustomerAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> {
        public CustomerAdapter() {
            super(R.layout.item_fragment_custom);
        }

        @Override
        public void convert(BaseViewHolder holder, Customer item) {
            holder.setText(R.id.name, item.getName());
            // Falls back to the creation time when there is no communication time.
            String cTime = TextUtils.isEmpty(item.getCommunicationTime()) ? item.getCreateTime() : item.getCommunicationTime();
            holder.setText(R.id.firstCommunicationTime, formatTime(cTime));

            if (!TextUtils.isEmpty(item.getReserveTime())) {
                long inTime = DateUtils.parse(item.getReserveTime(), "yyyy-MM-dd HH:mm:ss");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("下次沟通：");
                builder.append(formatTime(item.getReserveTime()));

                // 7 days is 604,800,000 ms; any reserve time at or before that, including a past
                // one, gets the tag.
                if (inTime - System.currentTimeMillis() <= 7 * 24 * 60 * 60 * 1000L) {
                    builder.append("  ");
                    builder.append("7天内");
                    TagDrawable.TagDrawableBuilder tBuilder = new TagDrawable.TagDrawableBuilder();
                    tBuilder.setTextSize(ScreenUtils.spToPx(mContext, 11));
                    tBuilder.setTextColor(Color.parseColor("#FC650B"));
                    tBuilder.setText("7天内");
                    tBuilder.setRadius(ScreenUtils.dpToPx(mContext, 3));
                    tBuilder.setStrokeColor(Color.parseColor("#FC650B"));
                    tBuilder.setStrokeWidth(ScreenUtils.dpToPx(0.7f));
                    tBuilder.setPadding(ScreenUtils.dpToPx(mContext, 2));

                    TagDrawable tagStyle = tBuilder.build();
                    // The span covers the last three characters, exactly the appended tag text, so
                    // it draws as a bordered label.
                    builder.setSpan(new TagSpan(mContext, tagStyle), builder.length() - 3, builder.length(), 1);
                }

                holder.setText(R.id.nextTime, builder);
                holder.setVisible(R.id.nextTime, true);
                holder.setVisible(R.id.topLine, true);
            } else {
                holder.setVisible(R.id.nextTime, false);
                holder.setVisible(R.id.topLine, false);
            }

            // Type "1" gets one label; any other type, null included, gets the other.
            holder.setText(R.id.tag0, TextUtils.equals(item.getType(), "1") ? "同城优客" : "自有客户");

            if (item.getAge() > 0) {
                holder.setText(R.id.tag1, item.getAge() + "周岁");
                holder.setVisible(R.id.tag1, true);
            } else {
                holder.setVisible(R.id.tag1, false);
            }

            if (!TextUtils.isEmpty(item.getArea())) {
                // Areas up to 6 characters show in full; a 9-character area becomes its first 5
                // characters plus "...".
                if (item.getArea().length() <= 6)
                    holder.setText(R.id.tag2, item.getArea());
                else
                    holder.setText(R.id.tag2, item.getArea().substring(0, 5) + "...");
                holder.setVisible(R.id.tag2, true);
            } else {
                holder.setVisible(R.id.tag2, false);
            }

            if (!TextUtils.isEmpty(item.getCommunicationRemark())) {
                holder.setText(R.id.message, item.getCommunicationRemark());
                holder.setVisible(R.id.message, true);
            } else {
                holder.setVisible(R.id.message, false);
            }
            // Both intention views are shown first and hidden only in the default case for unknown
            // codes.
            holder.setVisible(R.id.insuranceIntention, true);
            holder.setVisible(R.id.insuranceIntentionText, true);
            switch (item.getInsureIntent()) {
                case "1":
                    holder.setText(R.id.insuranceIntention, "高");
                    holder.setTextColor(R.id.insuranceIntention, Color.parseColor("#2FAD00"));
                    break;
                case "2":
                    holder.setText(R.id.insuranceIntention, "中");
                    holder.setTextColor(R.id.insuranceIntention, Color.parseColor("#236DFF"));
                    break;
                case "3":
                    holder.setText(R.id.insuranceIntention, "低");
                    holder.setTextColor(R.id.insuranceIntention, Color.parseColor("#FC0000"));
                    break;
                default:
                    holder.setVisible(R.id.insuranceIntention, false);
                    holder.setVisible(R.id.insuranceIntentionText, false);
            }

            ImageView avatar = holder.getView(R.id.avatar);
            // The avatar placeholder depends on sex; it is set at once and also passed to the
            // loader as its fallback.
            int resId = R.mipmap.default_avatar_null;
            holder.setVisible(R.id.sex, true);
            if (item.getSex().equals("1")) {
                holder.setImageResource(R.id.sex, R.mipmap.sex_man);
                resId = R.mipmap.default_avatar_man;
            } else if (item.getSex().equals("2")) {
                holder.setImageResource(R.id.sex, R.mipmap.sex_woman);
                resId = R.mipmap.default_avatar_woman;
            } else {
                holder.setVisible(R.id.sex, false);
            }
            avatar.setImageResource(resId);
            ImageLoader.loadRound(mContext, item.getIcon(), avatar, resId, 10);

            // Maps the status code to a label and a colour; an unknown code leaves the label
            // empty.
            String statusDesc = "";
            int color = 0;
            switch (item.getStatus()) {
                case "1":
                    statusDesc = "普通通话";
                    color = 0xFFFC650B;
                    break;
                case "5":
                    statusDesc = "方案讲解";
                    color = 0xFFFC650B;
                    break;
                case "6":
                    statusDesc = "出单追踪";
                    color = 0xFFFC650B;
                    break;
                case "9":
                    statusDesc = "已成交";
                    color = 0xFF2FAD01;
                    break;
                case "10":
                    statusDesc = "暂时放弃";
                    color = 0xFF727C8E;
                    break;
                case "0":
                    statusDesc = "未跟进";
                    color = 0xFFFC0000;
                    break;
            }

            // For an unknown status the view is hidden, yet a default label is still set.
            if (TextUtils.isEmpty(statusDesc)) {
                holder.setVisible(R.id.status, false);
                statusDesc = "普通通话";
                holder.setText(R.id.status, statusDesc);
            } else {
                holder.setVisible(R.id.status, true);
                holder.setText(R.id.status, statusDesc);
                holder.setTextColor(R.id.status, color);
            }


        }

        /**
         * Drops the seconds from a yyyy-MM-dd HH:mm:ss time for display.
         */
        public final String formatTime(String time) {

            return DateUtils.convert(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
        }
    }
}
