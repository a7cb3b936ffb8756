/*
 * Shows a two-column grid of upcoming products fetched from the server, with a fixed end-of-list
 * footer, and lets a signed-in user "urge" a product. onCreate builds the adapter, footer and
 * grid, wires the item-child click handler, and only then calls loadNewProducts, whose callback
 * fills the adapter. The loadingDialog field is shared: each request overwrites it with a new
 * dialog, and dismissLoadingDialog and the callbacks act on whichever dialog it holds at that
 * moment. Urging sends the product id and, on a true reply, marks the item as urged and redraws
 * only that row.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.NewProductBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.HttpClient;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;
import unnamed.ProductPreviewAdapter;
import androidx.recyclerview.widget.SimpleItemAnimator;
import unnamed.ScreenUtils;

/**
 * 新品预告页
 */
public class NewProductPreviewActivity extends BaseActivity {


    /**
     * Created in onCreate before loadNewProducts runs, so the load's success callback always has
     * an adapter to fill.
     */
    public ProductPreviewAdapter adapter;
    /**
     * Null until the first request starts; replaced by every later request, so it refers only to
     * the most recent dialog.
     */
    public LoadingDialog loadingDialog;


    //请求完成
    public final void onRequestFinished() {

    }

    //关闭
    public final void dismissLoadingDialog() {
        // The null check keeps onDestroy from throwing if no request ever created a dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    //加载新品列表
    @RequiresNetwork
    public final void loadNewProducts() {
        // This dialog is built with the page's root layout and the activity, while the urge dialog
        // takes only the context; the failure path below reuses it to show the error.
        loadingDialog = new LoadingDialog(NewProductPreviewActivity.this, (ViewGroup) findViewById(R.id.ll_new_product_root), this);
        loadingDialog.show(getString(R.string.loading));
        // Posts with no parameters and expects the body as a list of NewProductBean.
        HttpClient.getInstance()
                .post("https://api.example/app/product/queryNewProduct"//
                        , null //
                        , new RequestCallback<List<NewProductBean>>(this) {
                            @Override
                            public void onFailure(int code, int subCode, String message, String response) {
                                super.onFailure(code, subCode, message, response);
                                // On failure the dialog is not dismissed; it switches to showing
                                // the error message.
                                if (loadingDialog != null)
                                    loadingDialog.showError(message);
                                onRequestFinished();
                            }

                            @Override
                            public void onSuccess(List<NewProductBean> data) {
                                // Replaces the whole list, so a reload never appends duplicates.
                                adapter.setNewData(data);
                                dismissLoadingDialog();
                            }
                        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_product_preview);
        setHeaderTitle("新品预告");

        adapter = new ProductPreviewAdapter(NewProductPreviewActivity.this);
        //初始化recyclerview相关
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);

        // Footer built in code rather than inflated, and added once, so it stays under the last
        // row whatever the data.
        TextView tv = new TextView(NewProductPreviewActivity.this);
        tv.setTextColor(Color.parseColor("#BFBFBF"));
        tv.setTextSize(12F);
        tv.getPaint().setFakeBoldText(false);
        tv.setText("- 已经到底啦 -");
        tv.setGravity(Gravity.CENTER);
        // Padding is left 0, top 7dp, right 15dp, bottom 20dp, each converted to pixels for this
        // screen's density.
        tv.setPadding(0, ScreenUtils.dpToPx(this, 7F), ScreenUtils.dpToPx(this, 15F), ScreenUtils.dpToPx(this, 20F));
        adapter.addFooterView(tv);

        // Two columns: items fill left then right, so item 3 of a zero-based list sits in the
        // right column of the second row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(NewProductPreviewActivity.this, 2));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // A visitor who is not signed in is sent to login and no request is made.
                if (!UserManager.getInstance().hasUser(NewProductPreviewActivity.this)) {
                    LoginProxyActivity.launch(NewProductPreviewActivity.this);
                    return;
                }

                final NewProductBean itemData = NewProductPreviewActivity.this.adapter.getItem(position);
                // A missing item or one already urged stops here, so the same product is not urged
                // twice from this list.
                if (itemData == null || itemData.isIsUrge()) {
                    return;
                }
                // Overwriting the shared field means onDestroy dismisses this dialog if the page
                // closes mid-request.
                loadingDialog = new LoadingDialog(NewProductPreviewActivity.this);
                loadingDialog.show("请求中...");

                Map<String, Object> params = new HashMap<>();
                params.put("id", itemData.getProductId());
                HttpClient.getInstance()
                        .get("https://api.example/app/product/presellProductUrge"//
                                , params //
                                , new RequestCallback<Boolean>(NewProductPreviewActivity.this) {
                                    @Override
                                    public void onFailure(int code, int subCode, String message, String response) {
                                        super.onFailure(code, subCode, message, response);
                                        loadingDialog.dismiss();
                                        showToastAsync(message);
                                    }

                                    @Override
                                    public void onSuccess(Boolean data) {
                                        super.onSuccess(data);
                                        loadingDialog.dismiss();
                                        if (data) {
                                            itemData.setUrge(true);
                                            // The click position indexes the data, while the
                                            // adapter counts header rows too; with one header,
                                            // data item 3 is redrawn at adapter position 4.
                                            NewProductPreviewActivity.this.adapter.notifyItemChanged(position + NewProductPreviewActivity.this.adapter.getHeaderLayoutCount());
                                            showToastAsync("催上架成功");
                                        } else {
                                            showToastAsync("催上架失败");
                                        }
                                    }
                                });
            }
        });
        // Called last so the adapter and listener exist before any data can arrive.
        loadNewProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses whatever dialog is still open so it does not outlive the activity's window.
        dismissLoadingDialog();
    }
}
