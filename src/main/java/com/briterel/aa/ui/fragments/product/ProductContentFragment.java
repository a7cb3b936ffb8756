/*
 * Shows one tab's products as a paged list, 20 per request, with the adapter type chosen by the
 * tab code. pageNo is the shared cursor: refresh, a user change and updateData reset it to 1,
 * load-more increments it, and a failed request steps it back. updateData takes a first page
 * already fetched elsewhere and stores the tag ids and company codes that later pages send. A
 * LiveData from an activity-scoped LoginViewModel toggles commission display on the card adapter.
 */
package com.briterel.aa.ui.fragments.product;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.entry.ProductListBean2;
import com.briterel.aa.entry.ProductTab;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityActionLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.GiftProductAdapter;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.LoginViewModel;
import unnamed.ProductCardAdapter;
import unnamed.RequiresNetwork;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

/**
 * 产品列表页
 */
public class ProductContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public BaseQuickAdapter adapter;
    public int pageNo = 1;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public View noDataView;
    public ProductTab tab;
    public int totalCount;
    public List<String> tagIds;
    public List<String> companyCodes;
    /**
     * Starts as "" so the first onUserVisible always loads. TextUtils.equals("", null) is false
     * for a logged-out user, and it is also false for any real id.
     */
    public String lastUserId = "";

    private void loadNextPage() {
        pageNo++;
        loadProducts();
    }

    /**
     * Logged-out users are sent to login. A ProductListBean opens its url when supportApp is 1, or
     * shows its tips when supportApp is 0 and tips exist; other values do nothing. A
     * ProductListBean2 always opens its url.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (UserManager.getInstance().hasUser(getActivity())) {
            Object data = ProductContentFragment.this.adapter.getData().get(position);
            if (data instanceof ProductListBean) {
                int supportApp = ((ProductListBean) data).getSupportApp();
                if (supportApp == 1) {
                    ActivityActionLauncher.getInstance().openUrl(getActivity(), ((ProductListBean) data).getUrl());
                } else if (supportApp == 0 && !TextUtils.isEmpty(((ProductListBean) data).getTips())) {
                    showToastSafely(((ProductListBean) data).getTips());
                }
            } else if (data instanceof ProductListBean2) {
                ActivityActionLauncher.getInstance().openUrl(getActivity(), ((ProductListBean2) data).url);
            }
        } else {
            LoginProxyActivity.launch(getActivity());
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        User2 user = UserManager.getInstance().getUser();
        String userId = user == null ? null : user.getUserId();
        // Reloads from page 1 only when the current user id differs from the one last loaded, such
        // as after login, logout or an account switch.
        if (!TextUtils.equals(lastUserId, userId)) {
            pageNo = 1;
            loadProducts();
            lastUserId = userId;
        }
    }

    /**
     * Returns a fresh copy, which is empty before any filter has been applied.
     */
    public ArrayList<String> getTagIds() {
        ArrayList<String> res = new ArrayList<>();
        if (tagIds != null) {
            res.addAll(tagIds);
        }
        return res;
    }

    public ArrayList<String> getCompanyCodes() {
        ArrayList<String> res = new ArrayList<>();
        if (companyCodes != null) {
            res.addAll(companyCodes);
        }
        return res;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_content, container, false);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noDataView = view.findViewById(R.id.ll_no_data);
        // Same tab-code split as the loader: "01" lists gift items, and any other code uses
        // product cards.
        if ("01".equals(tab.code)) {
            adapter = new GiftProductAdapter();
        } else {
            adapter = new ProductCardAdapter(view.getContext());
        }
        recyclerView.setAdapter(adapter);
        ItemDecoration.ItemDecorationBuilder b = new ItemDecoration.ItemDecorationBuilder(getActivity());
        b.includeEdges();
        b.setSpacingRes(R.dimen.dp_05);
        b.setMarginRes(R.dimen.dp_15);
        b.setColor(Color.parseColor("#ECECEC"));
        recyclerView.addItemDecoration(b.build());
        // Load-more fires loadNextPage, which increments pageNo before loading.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
        adapter.setOnItemClickListener((adapter, view1, position) -> ProductContentFragment.this.onItemClick(adapter, view1, position));
    }

    @RequiresNetwork
    public final void loadProducts() {
        LoadingDialog dialog = null;
        // A blocking dialog appears only when the list is empty. Load-more and refresh on a filled
        // list rely on the adapter footer or the refresh spinner instead.
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(getActivity(), (ViewGroup) getView(), this);
            dialog.setMessage(getString(R.string.loading));
        }
        if ("01".equals(tab.code)) {
            Map<String, Object> params = new HashMap<>();
            params.put("pageSize", 20);
            params.put("pageNo", pageNo);
            params.put("firstTag", tab.id);
            params.put("tagIds", tagIds);
            params.put("companyCodes", companyCodes);
            LoadingDialog loadingDialog = dialog;
            HttpClient.getInstance().post("https://api.example/app/productBase/queryGiftPage", params, new RequestCallback3<ProductListBean2.ProductData>(this) {
                @Override
                public void onFailure(int whatAction, int statusCode, String failureMsg, ProductListBean2.ProductData response) {
                    super.onFailure(whatAction, statusCode, failureMsg, response);
                    // 请求失败时回退页码
                    pageNo = pageNo > 1 ? pageNo - 1 : 1;
                    // With no dialog this was a background load, so the adapter's load-more footer
                    // shows the failure.
                    if (loadingDialog != null) {
                        loadingDialog.showError(failureMsg);
                    } else {
                        adapter.loadMoreFail();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onSuccess(ProductListBean2.ProductData data) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Page 1 replaces the list, while later pages append to it.
                    if (pageNo == 1) {
                        adapter.getData().clear();
                    }
                    adapter.addData(data.data);
                    // A full page of 20 keeps load-more enabled. A shorter page ends paging. For
                    // example, 45 results arrive as 20, 20 and 5, and the third page disables
                    // load-more.
                    if (data.data.size() >= 20) {
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setEnableLoadMore(false);
                    }
                    // The empty view replaces the refresh layout only when no items remain after
                    // this page.
                    if (adapter.getData().size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                    totalCount = data.total;
                }
            });
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("pageSize", 20);
            params.put("pageNo", pageNo);
            params.put("firstTag", tab.id);
            params.put("tagIds", tagIds);
            params.put("companyCodes", companyCodes);
            LoadingDialog loadingDialog = dialog;
            // Sent as JSON through postJson, whereas the gift branch uses post. Otherwise the
            // handling mirrors that branch.
            HttpClient.getInstance().postJson("https://api.example/app/productBase/read/list", params, new RequestCallback3<ProductListBean.ProductData>(this) {
                @Override
                public void onFailure(int whatAction, int statusCode, String failureMsg, ProductListBean.ProductData response) {
                    super.onFailure(whatAction, statusCode, failureMsg, response);
                    // 请求失败时回退页码
                    pageNo = pageNo > 1 ? pageNo - 1 : 1;
                    if (loadingDialog != null) {
                        loadingDialog.showError(failureMsg);
                    } else {
                        adapter.loadMoreFail();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onSuccess(ProductListBean.ProductData data) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (pageNo == 1) {
                        adapter.getData().clear();
                    }
                    adapter.addData(data.data);
                    if (data.data.size() >= 20) {
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setEnableLoadMore(false);
                    }
                    if (adapter.getData().size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }
                    totalCount = data.total;
                }
            });
        }
    }

    /**
     * Takes the same arguments as MenuFragment's FilterResultListener callback and treats products
     * as page 1. pageNo is reset so the next load-more requests page 2 with the new filters.
     */
    public void updateData(List<?> products, int total, List<String> tagIds, List<String> companyCodes) {
        pageNo = 1;
        adapter.getData().clear();
        adapter.getData().addAll(products);
        adapter.notifyDataSetChanged();
        // Same 20-item rule as loadProducts decides whether more pages are expected.
        if (products.size() >= 20) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
        if (adapter.getData().size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        // Stored filters are sent by every later loadProducts call, including refresh and
        // load-more.
        this.tagIds = tagIds;
        this.companyCodes = companyCodes;
        this.totalCount = total;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab = getArguments().getParcelable("tab");
        initViews(view);
        // The ViewModel is scoped to the activity, so every fragment sharing it sees the same
        // flag. Observing with the view lifecycle owner stops updates once this view is destroyed.
        new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(LoginViewModel.class)
                .liveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Only the card adapter has a commission display, so the gift adapter ignores the
                // flag.
                if (adapter instanceof ProductCardAdapter) {
                    ((ProductCardAdapter) adapter).setShowNonCommission(value);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 with the stored filters. The spinner is stopped in either
        // callback.
        pageNo = 1;
        loadProducts();
    }
}
