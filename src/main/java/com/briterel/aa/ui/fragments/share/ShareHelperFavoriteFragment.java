/*
 * Lists one tab's favorited share items, 20 per page, with load-more paging on a
 * ShareHelperAdapter. onViewCreated reads the "tab" argument, sets up the list and loads page 1.
 * Each later page comes from onLoadMore. A failed load moves page back, and a successful first
 * page replaces the list and toggles the empty placeholder.
 */
package com.briterel.aa.ui.fragments.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briterel.aa.adapter.ShareHelperAdapter;
import com.briterel.aa.entry.ShareHelper;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.ItemDecoration;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;
import unnamed.ShareHelperFavoriteBinding;

public class ShareHelperFavoriteFragment extends ViewBindingFragment<ShareHelperFavoriteBinding> {
  public ShareHelperTab tab;
  /**
   * 1-based page number; it is incremented before a load-more request and moved back if that
   * request fails.
   */
  public int page = 1;
  public ShareHelperAdapter adapter;

  /**
   * 加载下一页
   */
  private void onLoadMore() {
    page++;
    loadFavorites();
  }

  @RequiresNetwork
  public final void loadFavorites() {
    LoadingDialog dialog = null;
    if (adapter.getData().size() == 0) {
      dialog = new LoadingDialog(requireActivity(), (ViewGroup) getView(), this);
      dialog.show(getResources().getString(R.string.loading));
    }
    Map<String, Object> args = new HashMap<>();
    args.put("platCode", tab.platCode);
    args.put("operateType", "2");
    args.put("pageNum", page);
    // The page size must match the 20 used in onSuccess to decide whether more pages exist.
    args.put("pageSize", 20);
    args.put("columnId", tab.id);
    LoadingDialog finalDialog = dialog;
    HttpClient.getInstance().post("https://api.example/api/assistants/collctList", args, new RequestCallback<List<ShareHelper>>(this) {
      @Override
      public void onFailure(int errcode, int httpCode, String message, String description) {
        super.onFailure(errcode, httpCode, message, description);
        if (finalDialog != null) finalDialog.showError(message);
        // Only a load-more failure is reported to the adapter. Example: a failure on page 3 sets
        // page to 2, and a failure on page 1 leaves it at 1.
        if (page > 1) adapter.loadMoreFail();
        page = page > 1 ? page - 1 : 1;
      }

      @Override public void onSuccess(List<ShareHelper> data) {
        super.onSuccess(data);
        if (finalDialog != null) finalDialog.dismiss();
        // A page-1 result replaces the current items instead of adding to them.
        if (page == 1) adapter.getData().clear();
        // Each item from this list is marked with isCollent = 1 before it reaches the adapter.
        for (ShareHelper datum : data) datum.isCollent = 1;
        adapter.addData(data);
        // A full page of 20 leaves load-more enabled and a shorter page ends it; for example, 7
        // items means no further requests.
        if (data.size() >= 20) adapter.loadMoreComplete();
        else adapter.loadMoreEnd();

        if (adapter.getData().size() == 0) {
          getBinding().recyclerView.setVisibility(View.GONE);
          getBinding().emptyPlaceholder.getRoot().setVisibility(View.VISIBLE);
        } else {
          getBinding().recyclerView.setVisibility(View.VISIBLE);
          getBinding().emptyPlaceholder.getRoot().setVisibility(View.GONE);
        }
      }
    });
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // tab must be read before loadFavorites, which uses its platCode and id.
    tab = requireArguments().getParcelable("tab");

    getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(requireContext());
    builder.setColor(Color.parseColor("#F2F2F5"));
    builder.setSpacingRes(R.dimen.dp_1);
    builder.setMarginRes(R.dimen.dp_15);
    getBinding().recyclerView.addItemDecoration(builder.build());
    // The adapter is assigned before loadFavorites runs, because that method reads
    // adapter.getData() right away.
    getBinding().recyclerView.setAdapter(adapter = new ShareHelperAdapter(this, getBinding().recyclerView));
    adapter.setOnLoadMoreListener(this::onLoadMore);
    loadFavorites();
  }
}
