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

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder;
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
import unnamed.TagSpan;
import unnamed.TagStyle;

public class CustomListFragment extends ViewBindingFragment<CustomListBinding> {
    public int pageNo = 1;

    public String startTime;

    public String endTime;
    //从详情页返回、重新可见时需要刷新列表
    public boolean needReload;
    public int totalTag;
    public ArrayList<String> statusList;
    public String insureIntent;
    public String keywords;
    public RequestCallback customerRequest;

    public CustomerAdapter adapter;

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (needReload)
            loadCustomers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    public final void initArguments() {
        if (UserManager.getInstance().getUser() != null) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getUser().getOrgCreateTime()))
                startTime = DateUtils.format(DateUtils.parse(UserManager.getInstance().getUser().getOrgCreateTime(), "yyyy-MM-dd"), "yyyy/MM/dd");
        }
        totalTag = O().getInt("content_type");
        startTime = O().getString("startTime");
        endTime = O().getString("endTime");
        loadCustomers();
    }

    @RequiresNetwork
    public void loadCustomers() {
        LoadingDialog dialog = null;
        if (!needReload && pageNo == 1) {
            dialog = new LoadingDialog(J(), getBinding().loadingLayout, this);
            dialog.showLoading(r0(R.string.loading));
        }
        if (customerRequest != null) {
            customerRequest.cancel();
        }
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

        LoadingDialog finalDialog = dialog;
        customerRequest = new RequestCallback<ArrayList<Customer>>() {
            @Override
            public void onFailure(int errorType, int code, String message, String failMsg) {
                super.onFailure(errorType, code, message, failMsg);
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
                adapter.setNewData(result);
                adapter.loadMoreComplete();
                needReload = false;

                if (adapter.getData().size() == 0) {
                    getBinding().recyclerView.setVisibility(View.GONE);
                    getBinding().emptyView.setVisibility(View.VISIBLE);
                } else {
                    getBinding().recyclerView.setVisibility(View.VISIBLE);
                    getBinding().emptyView.setVisibility(View.GONE);
                }
                if (CustomListFragment.this.e0() == null)
                    return;
                Fragment fragment = CustomListFragment.this.e0().e0();
                if (fragment instanceof CustomFragment) {
                    ((CustomFragment) fragment).updateTabCount(totalTag, getResult().getTotal());
                }

            }
        };
        HttpClient.getInstance().request("https://app.example/api/resourcesUser/customerInfo", params, customerRequest);
    }

    @Override
    public void a1() {
        super.a1();
        EventBus.c().r(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(CustomerAction<Object> action) {
        if (action.getType().equals("1")) {
            keywords = (String) action.getData();
            loadCustomers();
        } else if (action.getType().equals("2")) {
            HashMap<String, Object> data = (HashMap<String, Object>) action.getData();

            List<Condition> status = (List<Condition>) data.get("status");
            List<Condition> insurance = (List<Condition>) data.get("insurance");
            ArrayList<String> statusValues = new ArrayList<>();
            for (Condition d : status) {
                statusValues.add(d.getValue());
            }
            statusList = statusValues;

            insureIntent = insurance == null || insurance.size() <= 0 ? null : insurance.get(0).getValue();
            loadCustomers();
        } else if (action.getType().equals("3")) {
            getBinding().recyclerView.l1(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routListener(String event) {
        if (event.contains("customer") || event.contains("customerRefresh")) {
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
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(salesmanId)) {
                return;
            }
            needReload = true;
            ActivityActionLauncher.getInstance()
                    .open(Q(), String.format("https://app.example/apps/localCustomer/serviceDetail?id=%s&customerId=%s&salesmanId=%s&isShare=%s", id, id, salesmanId, 0));
        });
        RecyclerView recyclerView = getBinding().recyclerView;
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(X1());
        builder.setSpaceRes(R.dimen.dp_10);
        builder.setColorRes(R.color.transparent);
        ItemDecoration itemDecoration = builder.build();
        recyclerView.h(itemDecoration);
        EventBus.c().p(this);
        initArguments();
    }

    public static class CustomerAdapter extends BaseRecyclerAdapter<Customer, BaseViewHolder> {
        public CustomerAdapter() {
            super(R.layout.item_fragment_custom);
        }

        @Override
        public void convert(BaseViewHolder holder, Customer item) {
            holder.k(R.id.name, item.getName());
            String cTime = TextUtils.isEmpty(item.getCommunicationTime()) ? item.getCreateTime() : item.getCommunicationTime();
            holder.k(R.id.firstCommunicationTime, formatTime(cTime));

            if (!TextUtils.isEmpty(item.getReserveTime())) {
                long inTime = DateUtils.parse(item.getReserveTime(), "yyyy-MM-dd HH:mm:ss");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("下次沟通：");
                builder.append(formatTime(item.getReserveTime()));

                if (inTime - System.currentTimeMillis() <= 7 * 24 * 60 * 60 * 1000L) {
                    builder.append("  ");
                    builder.append("7天内");
                    TagStyle.Builder tBuilder = new TagStyle.Builder();
                    tBuilder.setTextSize(ScreenUtils.spToPx(context, 11));
                    tBuilder.setTextColor(Color.parseColor("#FC650B"));
                    tBuilder.setText("7天内");
                    tBuilder.setRadius(ScreenUtils.dpToPx(context, 3));
                    tBuilder.setStrokeColor(Color.parseColor("#FC650B"));
                    tBuilder.setStrokeWidth(ScreenUtils.dpToPx(0.7f));
                    tBuilder.setPadding(ScreenUtils.dpToPx(context, 2));

                    TagStyle tagStyle = tBuilder.build();
                    builder.setSpan(new TagSpan(context, tagStyle), builder.length() - 3, builder.length(), 1);
                }

                holder.k(R.id.nextTime, builder);
                holder.h(R.id.nextTime, true);
                holder.h(R.id.topLine, true);
            } else {
                holder.h(R.id.nextTime, false);
                holder.h(R.id.topLine, false);
            }

            holder.k(R.id.tag0, TextUtils.equals(item.getType(), "1") ? "同城优客" : "自有客户");

            if (item.getAge() > 0) {
                holder.k(R.id.tag1, item.getAge() + "周岁");
                holder.h(R.id.tag1, true);
            } else {
                holder.h(R.id.tag1, false);
            }

            if (!TextUtils.isEmpty(item.getArea())) {
                if (item.getArea().length() <= 6)
                    holder.k(R.id.tag2, item.getArea());
                else
                    holder.k(R.id.tag2, item.getArea().substring(0, 5) + "...");
                holder.h(R.id.tag2, true);
            } else {
                holder.h(R.id.tag2, false);
            }

            if (!TextUtils.isEmpty(item.getCommunicationRemark())) {
                holder.k(R.id.message, item.getCommunicationRemark());
                holder.h(R.id.message, true);
            } else {
                holder.h(R.id.message, false);
            }
            holder.h(R.id.insuranceIntention, true);
            holder.h(R.id.insuranceIntentionText, true);
            switch (item.getInsureIntent()) {
                case "1":
                    holder.k(R.id.insuranceIntention, "高");
                    holder.l(R.id.insuranceIntention, Color.parseColor("#2FAD00"));
                    break;
                case "2":
                    holder.k(R.id.insuranceIntention, "中");
                    holder.l(R.id.insuranceIntention, Color.parseColor("#236DFF"));
                    break;
                case "3":
                    holder.k(R.id.insuranceIntention, "低");
                    holder.l(R.id.insuranceIntention, Color.parseColor("#FC0000"));
                    break;
                default:
                    holder.h(R.id.insuranceIntention, false);
                    holder.h(R.id.insuranceIntentionText, false);
            }

            ImageView avatar = holder.e(R.id.avatar);
            int resId = R.mipmap.default_avatar_null;
            holder.h(R.id.sex, true);
            if (item.getSex().equals("1")) {
                holder.i(R.id.sex, R.mipmap.sex_man);
                resId = R.mipmap.default_avatar_man;
            } else if (item.getSex().equals("2")) {
                holder.i(R.id.sex, R.mipmap.sex_woman);
                resId = R.mipmap.default_avatar_woman;
            } else {
                holder.h(R.id.sex, false);
            }
            avatar.setImageResource(resId);
            ImageLoader.loadRound(context, item.getIcon(), avatar, resId, 10);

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

            if (TextUtils.isEmpty(statusDesc)) {
                holder.h(R.id.status, false);
                statusDesc = "普通通话";
                holder.k(R.id.status, statusDesc);
            } else {
                holder.h(R.id.status, true);
                holder.k(R.id.status, statusDesc);
                holder.l(R.id.status, color);
            }


        }

        public final String formatTime(String time) {

            return DateUtils.convert(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
        }
    }
}
