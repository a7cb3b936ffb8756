/*
 * Runs a paged product name search as the user types. Each text change restarts a 500 ms delay,
 * after which searchKeyword ignores empty or unchanged input. Otherwise it resets to page 1 and
 * fetches 20 items per page. Results are appended to the adapter: a full page keeps load-more
 * open, a short page ends it, and page 1 clears earlier results first. updateClearButton keeps the
 * clear button, loading view and last keyword in step with the text, and tapping an item opens its
 * URL or shows its tips depending on supportApp.
 */
package com.briterel.aa.ui.fragments.product;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.dldyr.R;

import java.util.Map;

import unnamed.ProductCardAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.RequiresNetwork;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.ProductSearchBinding;
import unnamed.ActivityActionLauncher;

public class ProductSearchFragment extends ViewBindingFragment<ProductSearchBinding>
        implements TextWatcher, TextView.OnEditorActionListener {

    public ProductSearchAdapter adapter;


    /**
     * Reads the input at run time, so a delayed run searches the latest text, not the text present
     * when it was scheduled.
     */
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String input2 = getBinding().searchInput.getText().toString().trim();
            searchKeyword(input2);
        }
    };

    /**
     * Holds the last searched term. It serves both as the query for later pages and as the
     * duplicate check in searchKeyword.
     */
    public String keyword;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    public final Handler handler = new Handler();

    /**
     * The page number is 1-based. Page 1 replaces the results, and higher pages append to them.
     */
    public int pageNo = 1;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
    }

    public final void initViews(View v) {
        getBinding().searchInput.addTextChangedListener(this);
        getBinding().searchInput.setOnEditorActionListener(this);

        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(requireContext());
        builder.setSpacingRes(R.dimen.dp_1);
        builder.setMarginRes(R.dimen.dp_15);
        builder.setColor(Color.parseColor("#ECECEC"));
        getBinding().recyclerView.addItemDecoration(builder.build());
        adapter = new ProductSearchAdapter(v.getContext());
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadNextPage, getBinding().recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        // The field is focused and the keyboard raised 500 ms after setup, through a post on the
        // input view.
        getBinding().searchInput.postDelayed(this::showKeyboard, 500);
        getBinding().back.setOnClickListener(this::onBackClick2);
    }


    private void loadNextPage() {
        // The page number is advanced before the request. onFailure steps it back, so a retry
        // after page 3 fails goes 3 to 2, then back to 3.
        pageNo += 1;
        loadProducts(keyword);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton();
    }

    public final Map<String, Object> buildParams(String keyword) {
        // The page size of 20 must match the threshold in onSuccess that decides whether more
        // pages exist.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageSize", 20);
        params.put("pageNo", pageNo);
        params.put("productName", keyword);
        return params;
    }

    @RequiresNetwork
    public final void loadProducts(String keyword) {

        HttpClient client = HttpClient.getInstance();
        String reqUrl = "https://agency.wts999.com/app/productBase/read/list";
        client.get(reqUrl, buildParams(keyword), new RequestCallback3<ProductListBean.ProductData>(this) {

            @Override
            public void onFailure(int status, int code, String message, ProductListBean.ProductData data) {
                super.onFailure(status, code, message, data);
                showLoading(false);
                // step back to the page that failed so it is requested again
                pageNo = pageNo > 1 ? pageNo - 1 : 1;
                // Marks the load-more footer as failed. A retry from the adapter calls
                // loadNextPage again.
                adapter.loadMoreFail();
                showToastSafely(message);
            }

            @Override
            public void onSuccess(ProductListBean.ProductData data) {
                showLoading(false);
                // Clearing on page 1 makes a new keyword replace the old list instead of extending
                // it.
                if (pageNo == 1) {
                    adapter.getData().clear();
                }
                adapter.addData(data.data);
                // A full page of 20 items keeps loading open. For example, a page of 7 items calls
                // loadMoreEnd, so no further request is made.
                if (data.data.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // The server total is inserted into an HTML-formatted string resource, which
                // Html.fromHtml turns into styled text.
                getBinding().totalText.setText(Html.fromHtml(ProductSearchFragment.this.getString(R.string.search_product_total, data.total + "")));

                // The empty state depends on everything accumulated in the adapter, not just this
                // page.
                if (adapter.getData().size() == 0) {
                    getBinding().empty.getRoot().setVisibility(View.VISIBLE);
                    getBinding().content.setVisibility(View.GONE);
                } else {
                    getBinding().empty.getRoot().setVisibility(View.GONE);
                    getBinding().content.setVisibility(View.VISIBLE);
                }

            }

        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View itemView, int position) {
        // The item is taken from the field adapter rather than the callback parameter, and is cast
        // to ProductListBean.
        ProductListBean productBean = (ProductListBean) this.adapter.getData().get(position);
        int supportApp = productBean.getSupportApp();
        // A value of 1 opens the product URL. A value of 0 shows the tips only when they are
        // non-empty, and any other value does nothing.
        if (supportApp == 1) {
            ActivityActionLauncher.getInstance().openUrl(getActivity(), productBean.getUrl());
        } else if (supportApp == 0) {
            if (!TextUtils.isEmpty(productBean.getTips())) {
                showToastSafely(productBean.getTips());
            }
        }
    }

    private void showKeyboard() {
        getBinding().searchInput.setFocusable(true);
        getBinding().searchInput.setFocusableInTouchMode(true);
        getBinding().searchInput.setCursorVisible(true);
        getBinding().searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getBinding().searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getBinding().searchInput, 0);
    }

    private void onBackClick2(View view) {
        getActivity().finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This handles both the keyboard's search action and a hardware search key; other actions
        // fall through with false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            handler.removeCallbacks(searchRunnable);
            // Clearing keyword first makes searchKeyword re-run even when the text is unchanged,
            // starting again from page 1. The runnable runs right away instead of waiting for the
            // delay.
            keyword = "";
            updateClearButton();
            searchRunnable.run();
            hideKeyboard(getBinding().searchInput);
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        scheduleSearch(s);
    }

    /**
     * This is a debounce: each change cancels the pending search. Typing "a" then "b" within 500
     * ms gives one search, 500 ms after "b".
     */
    public final void scheduleSearch(CharSequence s) {
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 500);
    }

    /**
     * For empty text, the keyword is also cleared so that retyping the same term later is not
     * treated as a duplicate. For non-empty text, the loading view stays up until a response or
     * searchKeyword hides it.
     */
    public final void updateClearButton() {
        String input1 = getBinding().searchInput.getText().toString().trim();
        if (input1.equals("")) {
            getBinding().clear.setVisibility(View.GONE);
            showLoading(false);
            keyword = "";
        } else {
            getBinding().clear.setVisibility(View.VISIBLE);
            showLoading(true);
        }
    }

    public final void searchKeyword(String input) {
        // Empty or repeated input only hides the loading view and sends no request.
        if ("".equals(input) || TextUtils.equals(keyword, input)) {
            showLoading(false);
            return;
        }
        keyword = input;
        pageNo = 1;
        loadProducts(input);
    }

    /**
     * The result layout and the loading view are always shown one at a time, never together.
     */
    public void showLoading(boolean show) {
        if (show) {
            getBinding().resultLayout.setVisibility(View.GONE);
            getBinding().loading.setVisibility(View.VISIBLE);
        } else {
            getBinding().resultLayout.setVisibility(View.VISIBLE);
            getBinding().loading.setVisibility(View.GONE);
        }
    }

    public static class ProductSearchAdapter extends ProductCardAdapter {
        public ProductSearchAdapter(Context c) {
            super(c);
        }
    }

}
