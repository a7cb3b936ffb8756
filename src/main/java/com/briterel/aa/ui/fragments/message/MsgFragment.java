package com.briterel.aa.ui.fragments.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.AppMsg;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.AppmsgInfoActivity;
import com.briterel.aa.ui.activities.PolicyCustodyActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DateUtils;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;

public class MsgFragment extends BaseFragment {

    public UnreadListener listener;
    public ViewGroup contentLayout;
    public RecyclerView recyclerView;
    public View emptyView;
    public SwipeRefreshLayout refreshLayout;
    public MessageAdapter adapter;
    public String title;
    public int type;

    public final void onPrepare() {
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        onPrepare();
        loadMessages();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof UnreadListener) {
            listener = (UnreadListener) context;
        }
    }

    public final void dispatchUnreadCount() {
        if (listener != null) {
            int unreadCount = 0;
            List<AppMsg> list = adapter.getData();
            for (AppMsg appMsg : list) {
                unreadCount += appMsg.count;
            }
           listener.onUnreadCountChanged(unreadCount, title);
        }
    }

    public final void initViews(View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(requireActivity());
        builder.setColorRes(R.color.divider);
        builder.setMarginRes(R.dimen.dp_15);
        builder.setSpacingRes(R.dimen.dp_05);
        recyclerView.addItemDecoration(builder.build());

        emptyView = view.findViewById(R.id.empty_view);

        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((rv, v, position) -> openMessage(rv, v, position));
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_message, container, false);
    }

    private void openMessage(BaseQuickAdapter rv, View v, int position) {
        AppMsg msg = adapter.getData().get(position);
         Intent intent;
        if (msg.secondTab.equals("99") && msg.firstTab.equals("4")) {
           intent = new Intent(requireContext(), PolicyCustodyActivity.class);
        } else {
           intent = new Intent(requireContext(), AppmsgInfoActivity.class);
        }
        intent.putExtra("title",msg.subTitle);
        intent.putExtra("type0",msg.firstTab);
        intent.putExtra("type1",msg.secondTab);
        startActivity(intent);
    }

    public interface UnreadListener {
        void onUnreadCountChanged(int unreadCount, String title);
    }

    public void markAllRead() {
        LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show(getString(R.string.loading));
        Map<String, Object> params = new HashMap<>();
        if (type == 1) {
            params.put("firstTab", "4");
        } else if (type == 2) {
            params.put("firstTab", "2");
        } else if (type == 3) {
            params.put("firstTab", "3");
        }
        HttpClient.getInstance().request("https://agency.server.example/app/newMsg/readAllMsg", params, new RequestCallback3<BCD<String>>(MsgFragment.this) {
            @Override
            public void onFailure(int httpCode, int status, String error, BCD<String> apiResponse) {
                super.onFailure(httpCode, status, error, apiResponse);
                loading.dismiss();
                showToastSafely(apiResponse != null ? apiResponse.getMessage() : error);
            }

            @Override
            public void onSuccess(BCD<String> data) {
                loading.dismiss();
                for (AppMsg msg : adapter.getData()) {
                    msg.count = 0;
                    msg.countText = "0";
                }
                adapter.notifyDataSetChanged();
                showToastSafely("操作成功");
                dispatchUnreadCount();
            }
        });
    }

    private void onRefresh() {
        loadMessages();
    }

    @RequiresNetwork
    public final void loadMessages() {
        // Only show the loading view when there is nothing to display yet
        LoadingDialog loading = null;
        if (adapter.getData().size() == 0) {
            loading = new LoadingDialog(getActivity(), contentLayout, MsgFragment.this);
            loading.show(getString(R.string.loading));
        }

        Map<String, Object> params = new HashMap<>();
        if (type == 1) {
            params.put("firstTab", "4");
        } else if (type == 2) {
            params.put("firstTab", "2");
        } else if (type == 3) {
            params.put("firstTab", "3");
        }

        LoadingDialog finalLoading = loading;
        HttpClient.getInstance().request("https://agency.server.example/app/newMsg/queryByFirstType", params, new RequestCallback2<List<AppMsg>>(MsgFragment.this) {

            @Override
            public void onFailure(int httpCode, int status, String error, String message) {
                super.onFailure(httpCode, status, error, message);
                if (finalLoading != null)
                    finalLoading.showError(error);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<AppMsg> data) {
                if (finalLoading != null)
                    finalLoading.dismiss();
                adapter.setNewData(data);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                dispatchUnreadCount();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getInt("type", 1);
        title = getArguments().getString("title");
        initViews(view);
    }

    public class MessageAdapter extends BaseQuickAdapter<AppMsg, BaseViewHolder> {

        public MessageAdapter() {
            super(R.layout.item_activity_message);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, AppMsg msg) {
            helper.setText(R.id.title, msg.subTitle);
            helper.setText(R.id.content, TextUtils.isEmpty(msg.title) ? "暂无内容" : msg.title);
            if (!TextUtils.isEmpty(msg.formatTime)) {
                helper.setText(R.id.time, DateUtils.formatTime(msg.formatTime));
            } else {
                helper.setText(R.id.time, "");
            }
            ImageView imageView = helper.getView(R.id.image);
            ImageLoader.load(mContext, msg.icon, imageView);
            if (msg.count > 0) {
                helper.setText(R.id.unread, msg.countText);
                helper.setVisible(R.id.unread, true);
            } else {
                helper.setVisible(R.id.unread, false);
            }
        }
    }
}
