/*
 * Searches the user's orders as they type. Each edit restarts a 500 ms timer; when it fires, the
 * trimmed input is sent as a paged query, but only if it differs from the last keyword. Results
 * fill a load-more list 20 per page, reaching the end requests the next page for the same keyword,
 * and tapping an item opens the order details screen. Responses whose keyword no longer matches
 * the current one are dropped, and the search and loading icons swap to show whether a query is
 * pending.
 */
package com.briterel.aa.ui.fragments.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.OrderInfo;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.dldyr.R;

import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;

import unnamed.OrderListAdapter;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;

public class SearchOrderFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener {
    public EditText searchInput;
    public View searchIcon;
    public View loadingIcon;
    public ViewGroup contentLayout;
    public View emptyView;
    public RecyclerView recyclerView;
    public SearchResultAdapter resultAdapter;
    /**
     * Last keyword sent; searchKeyword skips a repeat of it, and callbacks for any other keyword
     * are ignored. It is reset to "" when the box is cleared or search is pressed, so the same
     * text can be queried again.
     */
    public String keyword;
    /**
     * Created on the constructing thread's looper; searchRunnable is posted here for the debounce.
     */
    public final Handler handler = new Handler();
    /**
     * One-based page number: set to 1 for each new keyword, incremented by loadNextPage and
     * stepped back by one on failure, never below 1.
     */
    public int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_order, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The pending search is removed first so searchRunnable cannot read searchInput after the
        // view is gone.
        handler.removeCallbacks(searchRunnable);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        //搜索框
        searchInput = view.findViewById(R.id.input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        searchIcon = view.findViewById(R.id.search_icon);
        loadingIcon = view.findViewById(R.id.loading_icon);
        contentLayout = view.findViewById(R.id.content_layout);
        emptyView = view.findViewById(R.id.empty_data_layout);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(requireContext());
        builder.setRange(0, 1);
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColorRes(R.color.transparent);
        ItemDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);

        resultAdapter = new SearchResultAdapter(1);
        recyclerView.setAdapter(resultAdapter);
        //加载更多
        resultAdapter.setOnLoadMoreListener(() -> {
            // Asks for the next page; the success callback ends load-more with loadMoreEnd once a
            // page shorter than 20 arrives.
            loadNextPage();
        }, recyclerView);

        resultAdapter.setOnItemClickListener((adapter, view1, position) -> {
            openOrderDetails(adapter, view1, position);
        });
        view.findViewById(R.id.back).setOnClickListener(this::onBackClicked);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every keystroke, while afterTextChanged already shows the loading icon before
        // the debounced search fires.
        scheduleSearch(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateResultVisibility();
    }

    /**
     * Each call cancels the earlier post and waits 500 ms again, so quickly typing "abc" causes
     * one search, 500 ms after the last key. The argument is not read; the runnable reads the box
     * itself.
     */
    public final void scheduleSearch(CharSequence s) {
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 500);
    }

    /**
     * Blank input hides the results, stops the loading icon and clears keyword so that retyping
     * the same text searches again. Other input shows the results area and the loading icon until
     * a search answers or is skipped.
     */
    public final void updateResultVisibility() {
        String input = searchInput.getText().toString().trim();
        if (input.equals("")) {
            contentLayout.setVisibility(View.GONE);
            setLoading(false);
            keyword = "";
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            setLoading(true);
        }
    }

    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String input = searchInput.getText().toString().trim();
            searchKeyword(input);
        }
    };

    /**
     * Empty input or a keyword equal to the last one only hides the loading icon. Anything else is
     * recorded and searched from page 1.
     */
    public final void searchKeyword(String keyword) {
        if ("".equals(keyword) || TextUtils.equals(this.keyword, keyword)) {
            setLoading(false);
            return;
        }
        this.keyword = keyword;

        pageNo = 1;
        searchOrders(keyword);
    }

    @RequiresNetwork
    public final void searchOrders(String keyword) {
        HttpClient httpClient = HttpClient.getInstance();
        // Captured per request so the callbacks can tell whether this.keyword has changed since
        // the request was sent.
        final String requestKeyword = keyword;
        httpClient.get("https://service.example/app/order/queryMyOrders",
                buildSearchParams(keyword),
                new RequestCallback<List<OrderInfo>>(SearchOrderFragment.this) {
                    @Override
                    public void onSuccess(List<OrderInfo> result) {
                        super.onSuccess(result);
                        // A result for an older keyword is dropped without touching the list or
                        // the loading icon.
                        if (!TextUtils.equals(requestKeyword, SearchOrderFragment.this.keyword)) {
                            return;
                        }
                        setLoading(false);
                        LoadingDialog loadingDialog = null;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        //第一页，清空列表
                        if (pageNo == 1) {
                            resultAdapter.getData().clear();
                        }
                        //添加数据
                        resultAdapter.addData(result);
                        //大于等于pageSize去开启加载更多
                        if (result.size() >= 20) {
                            // Twenty matches pageSize in buildSearchParams: a full page of 20
                            // keeps load-more active, while a page of 7 ends it.
                            resultAdapter.loadMoreComplete();
                        } else {
                            resultAdapter.loadMoreEnd();
                        }
                        //没有数据情况
                        if (resultAdapter.getData().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, int statusCode, String error, String errorData) {
                        super.onFailure(errorType, statusCode, error, errorData);
                        if (!TextUtils.equals(requestKeyword, SearchOrderFragment.this.keyword)) {
                            return;
                        }
                        setLoading(false);
                        //失败还原pageNo
                        pageNo = (pageNo > 1) ? pageNo - 1 : 1;
                        LoadingDialog loadingDialog = null;
                        if (loadingDialog != null) {
                            loadingDialog.showError(error);
                        } else {
                            // The load-more footer is marked failed. Since pageNo was already
                            // stepped back, a failed page 3 leaves pageNo at 2 and the next
                            // load-more asks for page 3 again; a failed page 1 stays at 1.
                            resultAdapter.loadMoreFail();
                        }
                        showToastSafely(error);
                    }
                }
        );
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Incremented before the request because buildSearchParams reads pageNo when it is called.
        pageNo++;
        searchOrders(keyword);
    }

    /**
     * 打开订单详情
     */
    private void openOrderDetails(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data list; the order number and policy number are
        // passed as "id" and "id2".
        OrderInfo orderInfo = (OrderInfo) resultAdapter.getData().get(position);
        Intent intent = new Intent(requireContext(), OrderDetailsActivity.class);
        intent.putExtra("id", orderInfo.orderNo);
        intent.putExtra("id2", orderInfo.policyNo);
        intent.putExtra("orderType", requireArguments().getInt("order_type"));
        startActivity(intent);
    }

    /**
     * 返回上一页
     */
    private void onBackClicked(View backButton) {
        getActivity().finish();
    }

    /**
     * Reads pageNo at call time, so callers set it before calling searchOrders; requires an
     * "order_type" int argument.
     */
    public final Map<String, Object> buildSearchParams(String keyword) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("pageSize", 20);//页大小
        params.put("pageNo", pageNo);//当前页码
        params.put("keywords", keyword);//关键字
        params.put("orderType", requireArguments().getInt("order_type"));//订单类型
        return params;
    }

    /**
     * 设置加载loadingIcon状态
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            searchIcon.setVisibility(View.GONE);
            loadingIcon.setVisibility(View.VISIBLE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both the keyboard's search action and a hardware search key, where event may be null
     * for IME actions; any other action returns false so default handling goes on.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            // Cancel the pending search and force a new one
            handler.removeCallbacks(searchRunnable);
            // A blank keyword makes searchKeyword accept the current text even if it is unchanged,
            // and updateResultVisibility shows the loading icon before the synchronous run.
            keyword = "";
            updateResultVisibility();
            searchRunnable.run();
            hideKeyboard(searchInput);
            return true;
        }
        return false;
    }

    public static class SearchResultAdapter extends OrderListAdapter {
        public SearchResultAdapter(int itemLayoutStyle) {
        }
    }
}
