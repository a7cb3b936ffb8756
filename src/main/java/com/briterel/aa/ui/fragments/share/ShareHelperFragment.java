/*
 * Shows one tab's share items as a paged list, 20 per page, ordered by publish time or share count
 * and filtered by a query key that come from an ancestor QueryParamsOwner. Pull-to-refresh reloads
 * page 1 and forwards the refresh to an ancestor OnRefreshListener, while the adapter's load-more
 * callback fetches the next page. Each time the fragment becomes visible it re-reads the
 * ancestor's parameters, reloads when they changed or the list is empty, and then fetches the user
 * settings. pageNum is state shared by all these paths, and onViewCreated must run first because
 * it sets tab and adapter.
 */
package com.briterel.aa.ui.fragments.share;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.adapter.ShareHelperAdapter;
import com.briterel.aa.entry.ShareHelper;
import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RequiresNetwork;
import unnamed.FragmentShareHelperBinding;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.QueryParamsOwner;
import unnamed.QueryParamsOwnerDefaults;
import unnamed.TabOwner;

public class ShareHelperFragment extends ViewBindingFragment<FragmentShareHelperBinding> implements QueryParamsOwner {

    /**
     * Read from the "tab" argument in onViewCreated; loadList sends its id and platCode with every
     * request.
     */
    public ShareHelperTab tab;
    public ShareHelperAdapter adapter;
    //页码
    public int pageNum = 1;
    //1 按发布时间排序，其他按分享次数排序
    public int sortType;
    public String queryKey;
    /**
     * Null until the first settings response arrives; later responses are compared against it.
     */
    public ShareHelperSettings settings;

    public ShareHelperAdapter createAdapter() {
        return  new ShareHelperAdapter(this, getBinding().recyclerView);
    }

    //刷新第一页
    private void refreshFirstPage() {
        // Page 1 makes the success handler clear the old rows before adding the new ones.
        pageNum = 1;
        loadList();
        SwipeRefreshLayout.OnRefreshListener listener = findParentRefreshListener();
        if(null != listener) listener.onRefresh();
    }

    //加载下一页
    private void loadNextPage() {
        // If this page fails, the failure handler lowers pageNum again, so the next load-more asks
        // for the same page.
        pageNum++;
        loadList();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        //刷新排序
        QueryParamsOwner logined = findParentListener();
        if(null == logined) return;
        // The ancestor's parameters are an Object array: index 0 holds the sort type as an Integer
        // and index 1 holds the query key as a String.
        Object[] newValue = (Object[]) logined.getQueryParams();
        int newSortType = (int) newValue[0];
        String newQueryKey = (String) newValue[1];
        if(sortType != newSortType || !TextUtils.equals(newQueryKey, queryKey)) {
            pageNum = 1;
            sortType = newSortType;
            queryKey = newQueryKey;
            loadList();
        } else if(adapter.getData().size() == 0) {
            loadList();
        }
        fetchUserSettings();
    }

    //获取用户设置
    public final void fetchUserSettings() {
        HttpClient.getInstance().post("https://api.example/api/userCarte/query/detail", null, new RequestCallback<ShareHelperSettings>() {
            @Override
            public void onSuccess(ShareHelperSettings result) {
                super.onSuccess(result);
                //需要切换要展示的项目
                if(null != settings && !TextUtils.equals(settings.showSign, result.showSign)) {
                    pageNum = 1;
                    loadList();
                }
                settings = result;
            }
        });
    }

    //判断是否需要接收刷新变更
    public final QueryParamsOwner findParentListener() {
        // The ancestor is searched only when the direct parent is a TabOwner. The root fragment's
        // parent is tried before the root's activity, and null means nothing found.
        if(getParentFragment() instanceof TabOwner) {
            Fragment pFragment = ((TabOwner) getParentFragment()).getRoot();
            //优先从父fragment中处理刷新
            Fragment parent0 = pFragment.getParentFragment();
            FragmentActivity parent1 = pFragment.getActivity();
            if(parent0 instanceof QueryParamsOwner) {
                return (QueryParamsOwner) parent0;
            } else if(parent1 instanceof QueryParamsOwner) {
                return (QueryParamsOwner) parent1;
            }
        }
        return null;
    }

    public final SwipeRefreshLayout.OnRefreshListener findParentRefreshListener() {
        if(getParentFragment() instanceof TabOwner) {
            Fragment pFragment = ((TabOwner) getParentFragment()).getRoot();
            //优先从父fragment中处理刷新
            Fragment parent0 = pFragment.getParentFragment();
            FragmentActivity parent1 = pFragment.getActivity();
            // Same search order as findParentListener, but for an ancestor that wants to join the
            // pull-to-refresh.
            if(parent0 instanceof SwipeRefreshLayout.OnRefreshListener) {
                return (SwipeRefreshLayout.OnRefreshListener) parent0;
            } else if(parent1 instanceof SwipeRefreshLayout.OnRefreshListener) {
                return (SwipeRefreshLayout.OnRefreshListener) parent1;
            }
        }
        return null;
    }

    @Override
    public void onQueryParamsChanged() {
        //排序变化
        QueryParamsOwner logined = findParentListener();
        if (null == logined) return;
        Object[] newValue = (Object[]) logined.getQueryParams();
        sortType = (int) newValue[0];
        queryKey = (String) newValue[1];
        // A new sort or query key invalidates the pages already loaded, so the list restarts from
        // page 1.
        pageNum = 1;
        loadList();
    }

    @RequiresNetwork
    public  void loadList() {
        LoadingDialog loading;
        // The blocking loading dialog appears only when the list is empty; otherwise the
        // pull-to-refresh or load-more indicator shows the progress.
        if(adapter.getData().size() == 0) {
            loading = new LoadingDialog(getActivity(), (ViewGroup) getView(), this);
            loading.show(getResources().getString(R.string.loading));
        } else {
            loading = null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("columnId", tab.id);
        // sortType 1 sorts by publish time, and any other value sorts by share count.
        params.put("desc", sortType == 1 ? "publish_time":"share_times");
        params.put("operateType", "2");
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        params.put("platCode", tab.platCode);
        params.put("queryKey", queryKey);

        HttpClient.getInstance().get("https://api.example/api/assistants/list/bak", params,
                new RequestCallback<List<ShareHelper>>() {
                    @Override
                    public void onFailure(int reqWhat, int reqId, String message, String detail) {
                        super.onFailure(reqWhat, reqId, message, detail);
                        if (loading != null) {
                            loading.showError(message);
                        }
                        getBinding().refreshLayout.setRefreshing(false);
                        if (pageNum > 1) adapter.loadMoreFail();
                        // The page number is rolled back and never drops below 1, so a failed page
                        // 3 leaves pageNum at 2 and a failed page 1 leaves it at 1.
                        pageNum = pageNum > 1 ? pageNum - 1 : 1;
                    }

                    @Override
                    public void onSuccess(List<ShareHelper> result) {
                        super.onSuccess(result);
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // Page 1 replaces the list, and later pages are appended to it.
                        if(pageNum == 1) {
                            adapter.getData().clear();
                        }
                        adapter.addData(result);
                        getBinding().refreshLayout.setRefreshing(false);
                        // A full page of 20 means more rows may exist. A shorter page, for example
                        // 7 rows, marks the end so load-more stops firing.
                        if(result.size() >= 20) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        // Empty layout and list are swapped by the total row count, not by the
                        // size of this page.
                        if(0 == adapter.getData().size()) {
                            getBinding().refreshLayout.setVisibility(View.GONE);
                            getBinding().emptyLayout.getRoot().setVisibility(View.VISIBLE);
                        } else {
                            getBinding().refreshLayout.setVisibility(View.VISIBLE);
                            getBinding().emptyLayout.getRoot().setVisibility(View.GONE);
                        }
                    }
                });
    }

    //使用接口的默认实现
    @Override
    public Object getQueryParams() {
        return QueryParamsOwnerDefaults.getQueryParams(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab = requireArguments().getParcelable("tab");
        //adapter view
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(requireContext());
        builder.setColor(Color.parseColor("#F2F2F5"));
        builder.setSpacingRes(R.dimen.dp_1);
        builder.setMarginRes(R.dimen.dp_15);
        getBinding().recyclerView.addItemDecoration(builder.build());
        // The adapter is created here, so onUserVisible, loadList and the load-more listener all
        // depend on this method having run.
        getBinding().recyclerView.setAdapter(adapter = createAdapter());
        getBinding().refreshLayout.setOnRefreshListener(() -> refreshFirstPage());
        adapter.setOnLoadMoreListener(() -> loadNextPage());
    }
}
