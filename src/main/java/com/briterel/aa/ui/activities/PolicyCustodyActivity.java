/*
 * Shows a paged list of messages filtered by two tab values taken from the launching intent, with
 * pull-to-refresh and load-more. Each load calls loadMsgList, which posts the current pageNo and
 * replaces or extends the adapter's data. Tapping an item opens its URL through
 * ActivityActionLauncher and then posts a read mark for its id. onCreate must wire the views and
 * read the tab filters before onResume triggers the first load.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.AppMsgInfo;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityActionLauncher;
import unnamed.RequiresNetwork;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.PolicyCustodyBinding;

public class PolicyCustodyActivity extends ViewBindingActivity<PolicyCustodyBinding>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * One-based page index sent to the server; onRefresh resets it to 1 and onLoadMore advances it
     * before each request.
     */
    public int pageNo = 1;
    public MsgAdapter adapter;
    /**
     * Filters read from the intent extras "type0" and "type1"; both go into every list query, and
     * firstTab also goes into the read mark.
     */
    public String firstTab;
    public String secondTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one on every resume, which doubles as the first load after onCreate and
        // refetches the list when the user comes back to this screen.
        onRefresh();
    }

    public final void initViews() {
        setHeaderTitle(getIntent().getStringExtra("title"));

        adapter = new MsgAdapter();
        getBinding().recyclerView.setAdapter(adapter);
        // Load-more is triggered by the adapter when the list scrolls to its end, which calls
        // onLoadMore.
        adapter.setOnLoadMoreListener(this, getBinding().recyclerView);
        // 下拉刷新监听
        getBinding().refreshLayout.setOnRefreshListener(this);
        // 列表项点击
        adapter.setOnItemClickListener((itemAdapter, view, position) -> onItemClick(itemAdapter, view, position));
    }

    public final void initData() {
        firstTab = getIntent().getStringExtra("type0");
        secondTab = getIntent().getStringExtra("type1");
    }

    /**
     * 列表项点击事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter holds AppMsgInfo items added by loadMsgList, so the cast matches its data.
        AppMsgInfo msgInfo = (AppMsgInfo) adapter.getData().get(position);
        // 打开对应链接
        ActivityActionLauncher.getInstance().launch(this, msgInfo.url);
        // 标记为已读
        markMsgRead(msgInfo.id);
    }

    public final void markMsgRead(String id) {
        final Map<String, Object> params = new HashMap<>();
        params.put("firstTab", firstTab);
        params.put("id", id);
        // Success changes nothing locally, so an item's unread marker only clears once the list is
        // fetched again.
        HttpClient.getInstance().post("https://backend.example/app/content/update/msgread", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onSuccess(BCD<Object> response) {
            }

            @Override
            public void onFailure(int errCode, int errSubCode, String errMsg, BCD<Object> response) {
                super.onFailure(errCode, errSubCode, errMsg, response);
                // Uses the server's message when a response object exists, otherwise the error
                // text passed to the callback.
                showToastAsync(response != null ? response.getMessage() : errMsg);
            }
        });
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        pageNo++;
        loadMsgList();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        this.pageNo = 1;
        loadMsgList();
    }

    public final void updateEmptyView() {
        // Runs after every load, success or failure, so the placeholder always reflects what the
        // adapter currently holds.
        if (adapter.getData().size() == 0) {
            getBinding().emptyView.getRoot().setVisibility(View.VISIBLE);
        } else {
            getBinding().emptyView.getRoot().setVisibility(View.GONE);
        }
    }

    @RequiresNetwork
    public final void loadMsgList() {
        final Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        // Page size 20 must match the threshold in onSuccess that decides whether more pages
        // exist.
        params.put("pageSize", 20);
        params.put("firstTab", firstTab);
        params.put("secondTab", secondTab);
        HttpClient.getInstance().post("https://backend.example/app/newMsg/queryNewMsgList", params, new RequestCallback<List<AppMsgInfo>>(this) {
            @Override
            public void onSuccess(List<AppMsgInfo> dataList) {
                getBinding().refreshLayout.setRefreshing(false);

                // A full page of 20 means more may follow; e.g. 13 items returned for page 3 ends
                // load-more, so no further page is requested.
                if (dataList.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // Page one replaces the list instead of appending to it, so a refresh or resume
                // does not duplicate items.
                if (pageNo == 1) {
                    adapter.getData().clear();
                }
                adapter.addData(dataList);
                updateEmptyView();
            }

            @Override
            public void onFailure(int errCode, int errSubCode, String errMsg, String body) {
                super.onFailure(errCode, errSubCode, errMsg, body);

                if (pageNo > 1) {
                    pageNo--;
                }
                getBinding().refreshLayout.setRefreshing(false);
                // Stops the spinner and puts the adapter into its load-more failure state, so
                // either gesture can retry.
                adapter.loadMoreFail();
                updateEmptyView();
            }

        });
    }

    public static class MsgAdapter extends BaseQuickAdapter<AppMsgInfo, BaseViewHolder> {
        public MsgAdapter() {
            super(R.layout.item_policy_custody);
        }

        @Override
        public void convert(BaseViewHolder holder, AppMsgInfo data) {
            holder.setText(R.id.title, data.title);
            holder.setText(R.id.content, data.msgContent);
            // The unread marker is visible exactly when hasReaded is false.
            holder.setVisible(R.id.unread, !data.hasReaded);
            final ImageView image = holder.getView(R.id.image);
            ImageLoader.display(mContext, data.img, image);
        }
    }
}
