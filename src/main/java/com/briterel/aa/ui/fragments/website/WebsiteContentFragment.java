/*
 * Shows one tab's list of website content items in a RecyclerView and shows an empty view when the
 * list is blank. The arguments supply the tab id and an optional preview. When the preview's
 * selected tab child matches this tab, its content is shown directly without a request. Otherwise
 * the list is fetched each time the fragment becomes visible while its list is still empty. An
 * EventBus product-change event for this tab clears the list so that the next visible pass fetches
 * it again.
 */
package com.briterel.aa.ui.fragments.website;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.entry.WebsiteProductBus;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.ItemDecoration;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WebsiteContentAdapter;

/**
 * 网站详情页面
 */
public class WebsiteContentFragment extends BaseFragment {

    public View emptyView;
    public WebsiteInfo.Theme theme;
    public WebsiteContentAdapter adapter;
    public String productTypeId;
    public WebsitePreview preview;
    public ViewGroup loadingLayout;
    /**
     * Starts true so that the first onUserVisible call does not re-apply the theme; every
     * onUserVisible call clears it at the end.
     */
    public boolean firstLoad = true;

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Registers for events on first visibility; onDestroy is where the registration is undone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // A fetch runs only when nothing is shown, so an empty server result leads to another
        // request each time the fragment becomes visible again; otherwise, after the first pass,
        // the stored theme is pushed to the adapter again.
        if (adapter.getData().size() == 0 && productTypeId != null) {
            loadProducts();
        } else if (!firstLoad) {
            // 不是第一次加载
            adapter.setTheme(theme);
        }
        firstLoad = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_website_content, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductChanged(WebsiteProductBus bus) {
        // TextUtils.equals treats two nulls as equal, so a null tab id on the event also matches a
        // fragment with no id.
        if (TextUtils.equals(bus.getTabId(), productTypeId)) {
            if (adapter != null) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                // Passing an empty list shows the empty view and leaves the adapter empty, which
                // makes the next onUserVisible call fetch again.
                showProducts(new ArrayList<>());
            }
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        productTypeId = getArguments().getString("id");
        preview = getArguments().getParcelable("preview");
        // The theme is read before the adapter is built because the adapter receives it in its
        // constructor.
        if (preview != null) theme = preview.header.theme;
        loadingLayout = view.findViewById(R.id.loading_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(requireActivity());
        builder.setColorRes(R.color.divider);
        builder.setSpacingRes(R.dimen.dp_05);
        recyclerView.addItemDecoration(builder.build());
        recyclerView.setAdapter(adapter = new WebsiteContentAdapter(requireActivity(), theme));
        emptyView = view.findViewById(R.id.empty_view);
        adapter.setOnItemClickListener((parent, itemView, pos) -> {
        });

        if (preview != null) {
            this.theme = preview.header.theme;
            try {
                // position holds the tab index then the child index; a bad index or a missing list
                // is caught below, and the list stays empty for onUserVisible to fetch.
                final WebsiteInfo.Tabbar child = preview.tabs.get(preview.position[0]).children.get(this.preview.position[1]);
                if (TextUtils.equals(productTypeId, child.id)) {
                    showProducts(this.preview.content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresNetwork
    public final void loadProducts() {
        LoadingDialog loadingDialog = null;
        // The loading overlay appears only when nothing is displayed, so a refresh keeps the old
        // items visible without covering them.
        if (adapter.getData().size() == 0) {
            loadingDialog = new LoadingDialog(requireActivity(), loadingLayout, this);
            loadingDialog.show(getString(R.string.loading));
        }
        // A final copy is needed because the anonymous callback captures it; it stays null on a
        // refresh, and both callbacks check for that.
        final LoadingDialog finalLoadingDialog = loadingDialog;

        Map<String, Object> params = new HashMap<>();
        params.put("customProductTypeId", productTypeId);
        HttpClient.getInstance().post("https://api.portal.example/app/custom/queryCustomProductByType", params,
                new RequestCallback2<List<WebsiteContent>>(this) {
                    @Override
                    public void onFailure(int code, int httpCode, String message, String tag) {
                        super.onFailure(code, httpCode, message, tag);
                        if (finalLoadingDialog != null)
                            finalLoadingDialog.showError(message);
                    }

                    @Override
                    public void onSuccess(List<WebsiteContent> data) {
                        if (finalLoadingDialog != null)
                            finalLoadingDialog.dismiss();
                        showProducts(data);
                    }
                });
    }

    public final void showProducts(List<WebsiteContent> data) {
        adapter.setNewData(data);
        if (adapter.getData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
