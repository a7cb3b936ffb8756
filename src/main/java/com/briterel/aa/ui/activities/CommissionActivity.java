/*
 * Loads the commission detail rows for one order and shows them in a vertical list. onCreate must
 * run initViews before loadDetail, because the request uses contentLayout for its loading dialog
 * and the callback writes into adapter. onRefresh repeats the same request. Each successful
 * response replaces the adapter's rows with the converted result rather than appending to them.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.Commission;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommissionAdapter;
import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;

/**
 * 服务费明细页面
 */
public class CommissionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public CommissionAdapter adapter;
    public ViewGroup contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        setHeaderTitle("服务费明细");
        initViews();
        loadDetail();
    }

    @Override
    public void onRefresh() {
        loadDetail();
    }

    public final void initViews() {
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are separated by 10dp of transparent spacing, so the background shows in the gaps.
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        builder.setSpacingRes(R.dimen.dp_10);
        builder.setColorRes(R.color.transparent);
        recyclerView.addItemDecoration(builder.build());

        adapter = new CommissionAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @RequiresNetwork
    public final void loadDetail() {

        final LoadingDialog dialog = new LoadingDialog(this, contentLayout, this);
        dialog.showLoading(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        // The order number comes from the "id" extra. policyId is added only when the intent
        // carries "insurance_id", so otherwise it is left out entirely rather than sent as null.
        params.put("orderNo", getIntent().getStringExtra("id"));

        if (getIntent().hasExtra("insurance_id")) {
            params.put("policyId", getIntent().getStringExtra("insurance_id"));
        }

        HttpClient.getInstance().request("https://portal.broker.example/app/policy/getCommissionDetail", params,
                new RequestCallback<List<Commission>>(this) {
                    @Override
                    public void onFailure(int error, int statusCode, String message, String data) {
                        super.onFailure(error, statusCode, message, data);
                        dialog.showError(message);
                    }

                    @Override
                    public void onSuccess(List<Commission> result) {
                        super.onSuccess(result);
                        dialog.dismiss();
                        // Clearing the backing list before addData keeps a refresh from
                        // duplicating rows; Commission.swapViewData turns the response into the
                        // adapter's row items.
                        adapter.getData().clear();
                        adapter.addData(Commission.swapViewData(result));
                    }
                });
    }
}
