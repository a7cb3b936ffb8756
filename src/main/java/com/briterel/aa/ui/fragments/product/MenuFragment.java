/*
 * Shows a full-screen product filter whose own fragment view is placed inside a PopupWindow.
 * onViewCreated reads the tab and the previously chosen tag ids and company codes from the
 * arguments, builds the grid, then loadFilterData fetches companies and then tag groups, merging
 * them into sections with the earlier choices pre-marked. Each item tap or reset updates the two
 * selection lists and calls loadProducts, which sends a first-page query and passes the result,
 * with the ids that produced it, to the FilterResultListener. Dismissing the popup removes the
 * fragment. onDestroyView detaches the dismiss listener first, so that path does not run a second
 * time.
 */
package com.briterel.aa.ui.fragments.product;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.entry.ProductListBean2;
import com.briterel.aa.entry.ProductTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.dldyr.R;
import com.briterel.widget.actionbar.HeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Cancelable;
import unnamed.FilterSectionData;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.MenuAdapter;
import unnamed.RequiresNetwork;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

/**
 * 产品筛选菜单
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Item objects currently chosen. Their ids and codes are what loadProducts sends, and reset
     * walks them to clear isChoose.
     */
    public final List<ProductFilterTag> selectedTags = new ArrayList<>();
    public final List<ProductFilterTag> selectedCompanies = new ArrayList<>();
    public PopupWindow popupWindow;
    public TextView totalView;
    public ViewGroup contentLayout;
    public MenuAdapter adapter;
    public ProductTab tab;
    public Cancelable pendingRequest;
    public FilterResultListener filterResultListener;
    /**
     * Initial selection from the arguments. It is consulted only while loadFilterData marks
     * freshly loaded items; later taps update selectedTags and selectedCompanies instead.
     */
    public Set<String> selectedTagIds;
    public Set<String> selectedCompanyCodes;

    /**
     * Runs after onViewCreated, so getView() is already inflated and can be moved into the popup
     * as its content.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        popupWindow = new PopupWindow(requireContext());
        popupWindow.setContentView(getView());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(this);
        // Anchors the popup to the activity's content root at the top, so with MATCH_PARENT sizes
        // it covers the screen.
        popupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.TOP, 0, 0);
    }

    private void onCloseIconClick(View view, int id) {
        popupWindow.dismiss();
    }

    public final void initViews(View view) {
        HeaderLayout.Builder b = HeaderLayout.Builder.create(getContext());
        b.bindWithRightIcons(view, null, "全部筛选", null, true, new int[]{R.mipmap.close_icon}, this::onCloseIconClick);
        b.getLayout().setShowStatusBar(true);
        totalView = view.findViewById(R.id.total);
        // Starts from the caller's count under TOTAL, or 0 when absent. Each later query replaces
        // it with the server total.
        totalView.setText("查看" + getArguments().getInt("TOTAL", 0) + "个产品");
        totalView.setOnClickListener(this);
        contentLayout = view.findViewById(R.id.content_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new MenuAdapter(recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Rows of view type 1 span all 3 columns. Every other row takes one cell, so three
                // items fit per row.
                return adapter.getItemViewType(i) == 1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, MenuAdapter.ViewHolder holder, ProductFilterTag data, final int position) {
                // Header rows are section titles and ignore taps.
                if (data.isHeader) {
                    return;
                }
                // A non-empty companyName routes the item to the company list, otherwise to the
                // tag list. remove(Object) relies on ProductFilterTag equality to find the entry.
                if (!TextUtils.isEmpty(data.companyName)) {
                    if (data.isChoose) {
                        selectedCompanies.remove(data);
                    } else {
                        selectedCompanies.add(data);
                    }
                } else {
                    if (data.isChoose) {
                        selectedTags.remove(data);
                    } else {
                        selectedTags.add(data);
                    }
                }
                // Flipped only after the list update, because the add-or-remove choice above reads
                // the old isChoose value.
                data.isChoose = !data.isChoose;
                adapter.notifyItemChanged(position);
                // Every tap immediately re-queries, so the total shown in totalView tracks the
                // current selection.
                loadProducts();
            }
        });
        view.findViewById(R.id.reset).setOnClickListener(this);
        // The content area has a click listener whose onClick matches neither branch, so taps
        // inside it are consumed instead of reaching the root view and dismissing the popup.
        view.findViewById(R.id.content).setOnClickListener(this);
        // The root view spans the popup, so a tap on the dimmed area outside the content dismisses
        // the filter.
        view.setOnClickListener(v -> onOutsideClick(v));
    }

    private void onOutsideClick(View v) {
        popupWindow.dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_menu, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // popupWindow is null before onActivityCreated and after this block, so the check avoids a
        // second dismissal.
        if (popupWindow != null) {
            // The listener is cleared first so this dismiss does not call onDismiss, which would
            // start another remove transaction for a fragment already being torn down.
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @RequiresNetwork
    public final void loadFilterData() {
        LoadingDialog dialog = new LoadingDialog(getActivity(), contentLayout, this);
        dialog.setMessage(getString(R.string.loading));
        HttpClient.getInstance().get("https://api.example/app/productBase/getCompanies", null, new RequestCallback<List<ProductFilterTag>>(this) {
            @Override
            public void onFailure(int whatAction, int statusCode, String failureMsg, String header) {
                super.onFailure(whatAction, statusCode, failureMsg, header);
                dialog.showError(failureMsg);
            }

            @Override
            public void onSuccess(final List<ProductFilterTag> company) {
                // Tag groups are requested only after companies succeed. A failure in either
                // request shows its message in the same loading dialog.
                HttpClient.getInstance().get("https://api.example/app/productBase/getProductTags", null, new RequestCallback<List<ProductFilterTag>>(MenuFragment.this) {
                    @Override
                    public void onFailure(int whatAction, int statusCode, String failureMsg, String header) {
                        super.onFailure(whatAction, statusCode, failureMsg, header);
                        dialog.showError(failureMsg);
                    }

                    @Override
                    public void onSuccess(List<ProductFilterTag> data) {
                        FilterSectionData sectionData = new FilterSectionData();
                        // Each tag group becomes a header carrying the group name and index i.
                        // Items whose id is in the initial selection are marked chosen and added
                        // to selectedTags. For example, with two groups the headers get indices 0
                        // and 1.
                        for (int i = 0; i < data.size(); i++) {
                            ProductFilterTag group = new ProductFilterTag(true, "");
                            group.name = data.get(i).name;
                            group.sectionGroupIndex = i;
                            for (ProductFilterTag item : data.get(i).tagList) {
                                if (selectedTagIds.contains(item.id)) {
                                    item.isChoose = true;
                                    selectedTags.add(item);
                                }
                                item.sectionGroupIndex = i;
                            }
                            group.tagList.addAll(data.get(i).tagList);
                            sectionData.sections.add(group);
                        }
                        // The company section is always appended last, with index data.size().
                        // With two tag groups that index is 2.
                        ProductFilterTag group = new ProductFilterTag(true, "");
                        group.name = "保险公司";
                        group.sectionGroupIndex = data.size();
                        for (ProductFilterTag item : company) {
                            if (selectedCompanyCodes.contains(item.companyCode)) {
                                item.isChoose = true;
                                selectedCompanies.add(item);
                            }
                            item.sectionGroupIndex = data.size();
                        }
                        group.tagList.addAll(company);
                        sectionData.sections.add(group);
                        adapter.setData(sectionData);
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Always asks for page 1 with 20 items for the current tab and selection.
     */
    public final void loadProducts() {
        Map<String, Object> params = new HashMap<>();
        params.put("firstTag", tab.id);
        params.put("pageSize", 20);
        params.put("pageNo", 1);
        // tagIds and companyCode are captured by the callbacks, so the listener receives exactly
        // the selection this query was built from.
        final List<String> tagIds = new ArrayList<>();
        for (ProductFilterTag item : selectedTags) {
            tagIds.add(item.id);
        }
        params.put("tagIds", tagIds);
        final List<String> companyCode = new ArrayList<>();
        for (ProductFilterTag item : selectedCompanies) {
            companyCode.add(item.companyCode);
        }
        params.put("companyCodes", companyCode);
        // The previous request is cancelled before the new callback is stored as pendingRequest.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        // Tab code "01" uses the gift endpoint with a ProductListBean2 payload. Every other code
        // uses the list endpoint with ProductListBean.
        if ("01".equals(tab.code)) {
            RequestCallback3<ProductListBean2.ProductData> callback = new RequestCallback3<ProductListBean2.ProductData>(this) {
                @Override
                public void onSuccess(ProductListBean2.ProductData data) {
                    totalView.setText("查看" + data.total + "个产品");
                    // filterResultListener must be set before a query succeeds, since it is called
                    // without a null check.
                    filterResultListener.onFilterResult(data.data, data.total, tagIds, companyCode);
                }
            };
            pendingRequest = callback;
            HttpClient.getInstance().post("https://api.example/app/productBase/queryGiftPage", params, callback);
        } else {
            RequestCallback3<ProductListBean.ProductData> callback = new RequestCallback3<ProductListBean.ProductData>(MenuFragment.this) {
                @Override
                public void onSuccess(ProductListBean.ProductData result) {
                    super.onSuccess(result);
                    totalView.setText("查看" + result.total + "个产品");
                    filterResultListener.onFilterResult(result.data, result.total, tagIds, companyCode);
                }
            };
            pendingRequest = callback;
            HttpClient.getInstance().post("https://api.example/app/productBase/read/list", params, callback);
        }
    }

    public void setFilterResultListener(FilterResultListener filterResultListener) {
        this.filterResultListener = filterResultListener;
    }

    /**
     * The fragment is added without a container, so its view lives only inside the popup created
     * in onActivityCreated.
     */
    public void showIn(FragmentManager supportFragmentManager, String menu_tag) {
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(this, menu_tag);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset) {
            // With nothing selected, reset does nothing and sends no query.
            if (selectedTags.size() == 0 && selectedCompanies.size() == 0) {
                return;
            }
            // isChoose is cleared through the selection lists before they are emptied, because
            // these lists are the only route to the chosen items here.
            for (ProductFilterTag item : selectedTags) {
                item.isChoose = false;
            }
            for (ProductFilterTag item : selectedCompanies) {
                item.isChoose = false;
            }
            adapter.notifyDataSetChanged();
            selectedTags.clear();
            selectedCompanies.clear();
            loadProducts();
        } else if (v.getId() == totalView.getId()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab = getArguments().getParcelable("tab");
        // The HashSet constructors need both lists present in the arguments, and the HashSets make
        // the membership checks in loadFilterData cheap.
        selectedTagIds = new HashSet<>(getArguments().getStringArrayList("SELECTED_TAG"));
        selectedCompanyCodes = new HashSet<>(getArguments().getStringArrayList("SELECTED_COMPANY"));
        initViews(view);
        loadFilterData();
    }

    public interface FilterResultListener {
        void onFilterResult(List<?> products, int total, List<String> tagIds, List<String> companyCode);
    }
}
