/*
 * Manages the products of one custom product type on a website: it loads them from the server,
 * lists them under a header row used for adding, and lets the user select and delete, edit, pin to
 * the top or drag to reorder them. initViews reads the "id", "Theme" and "WebsiteId" arguments,
 * and every request carries typeId or websiteId. Adding and editing go through two child
 * activities whose results come back in onActivityResult under request codes 100 and 101. The
 * selection lives in selectedProducts, whose joinIds are joined with commas for deletion, while a
 * sort sends every joinId in list order. After changes a WebsiteProductBus event carrying typeId
 * is posted on the default EventBus.
 */
package com.briterel.aa.ui.fragments.website;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsiteProduct;
import com.briterel.aa.entry.WebsiteProductBus;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.WebsiteChooseProductActivity;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AlertDialogFactory;
import androidx.appcompat.app.AlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;
import unnamed.ScreenUtils;
import com.briterel.aa.adapter.WebsiteProductAdapter;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpClient;

/**
 * 建站-产品
 */
public class WebsiteProductFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Custom product type id from the "id" argument. It is sent as customProductTypeId when
     * loading and adding, and it is set on new external products.
     */
    public String typeId;
    public String websiteId;
    public RecyclerView recyclerView;
    /**
     * 排序状态下的菜单栏
     */
    public View submitMenu;
    public View cancelButton;
    public View saveButton;
    public View optionMenu;
    /**
     * 添加产品
     */
    public View headerView;
    public TextView deleteTextView;
    public TextView chooseTextView;
    public TextView cancelTextView;
    /**
     * Products picked in selection mode. LinkedHashSet keeps the order of picking and ignores a
     * second add of the same object. Items added by a tap have isChoose set to true while they are
     * in the set.
     */
    public Set<WebsiteProduct> selectedProducts = new LinkedHashSet<>();
    public View sortButton;
    public WebsiteProductAdapter adapter;
    public ViewGroup contentLayout;
    /**
     * Set by addProducts, deleteSelectedProducts and loadProducts and cleared by dismissLoading.
     * sortProducts uses its own local dialog instead.
     */
    public LoadingDialog loadingDialog = null;
    public WebsiteInfo.Theme theme;
    public View bottomBar;

    /**
     * 列表为空时加载产品
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Loads only when the list is still empty, so data already present is not fetched again.
        if (adapter.getData().size() == 0) {
            loadProducts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without an Intent are ignored.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The product library picker returns the chosen ids under "ProductBean". The change
            // event is posted right away, while the add request is still running.
            case 100:
                addProducts(data.getStringArrayListExtra("ProductBean"));
                notifyProductsChanged();
                break;
            case 101:
                // From the edit screen: a missing position reads as -1 and means a new product,
                // which goes to the top. A nonnegative position with callback_delete true puts
                // that item into the selection and opens the delete dialog. Otherwise the edited
                // content replaces the item at that position.
                int position = data.getIntExtra("callback_position", -1);
                boolean delete = data.getBooleanExtra("callback_delete", false);
                WebsiteContent item = data.getParcelableExtra("callback_data");
                if (position >= 0) {
                    if (delete) {
                        selectedProducts.add(adapter.getData().get(position));
                        showDeleteConfirm();
                    } else {
                        adapter.getData().set(position, new WebsiteProduct(item));
                        // notifyItemChanged takes adapter rows, so the header count is added: data
                        // index 2 with one header refreshes row 3.
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        notifyProductsChanged();
                    }
                } else {
                    adapter.addItem(0, new WebsiteProduct(item));
                    notifyProductsChanged();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_website_product, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog that is still showing when the fragment is destroyed.
        dismissLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 添加产品
     */
    public final void addProducts(List<String> productIds) {
        // Null or empty input returns before any dialog or request.
        if (productIds == null || productIds.size() == 0) {
            return;
        }
        loadingDialog = new LoadingDialog(requireActivity());
        loadingDialog.show("添加中...");
        Map<String, Object> map = new HashMap<>();
        map.put("customProductTypeId", typeId);
        map.put("websiteId", websiteId);
        //逗号分割
        StringBuilder builder = new StringBuilder(20);
        for (String id : productIds) {
            builder.append(id).append(",");
        }
        //删除最后一个逗号
        builder.delete(builder.length() - 1, builder.length());
        map.put("productIds", builder.toString());
        HttpClient.getInstance().request("https://api.example/app/custom/updateCustomProductTypeJoin", map, new RequestCallback<List<WebsiteContent>>(this) {
            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, String originJson) {
                dismissLoading();
                showToastSafely(errorMessage);
            }

            @Override
            public void onSuccess(List<WebsiteContent> result) {
                dismissLoading();
                //将返回的数据转换为产品并插入列表头部
                List<WebsiteProduct> newDatas = new ArrayList<>(result.size());
                for (WebsiteContent content : result) {
                    newDatas.add(new WebsiteProduct(content));
                }
                // The returned products go ahead of the existing ones in server order, and the
                // whole list is redrawn.
                adapter.getData().addAll(0, newDatas);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 清除产品选择状态
     */
    public final void clearSelection() {
        // The isChoose flag lives on the product objects themselves, so it is reset before the set
        // is emptied.
        for (WebsiteProduct product : selectedProducts) {
            product.isChoose = false;
        }
        selectedProducts.clear();
    }

    /**
     * 确定删除？
     */
    public final void showDeleteConfirm() {
        // Confirming runs deleteSelectedProducts on the whole current selection. Canceling only
        // closes the dialog and keeps the selection.
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(getActivity());
        builder.setTitle("确定删除？");
        builder.setNegativeButton(getActivity().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(getActivity().getString(R.string.ok), (dialog, which) -> deleteSelectedProducts(dialog, which));
        builder.create().show();
    }

    private void deleteSelectedProducts(DialogInterface dialog, int which) {
        dialog.dismiss();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show(getActivity().getString(R.string.loading_delete));
        Map<String, Object> map = new HashMap<>();
        map.put("websiteId", websiteId);
        // Comma-joined joinIds of the selection, for example "3,8".
        map.put("id", getSelectedJoinIds());
        HttpClient.getInstance().request("https://api.example/app/custom/deleteCustomProductTypeJoin", map, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, BCD<Object> responseObject) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, responseObject);
                dismissLoading();
                // Prefers the message from the parsed response and falls back to errorMessage when
                // there is none.
                showToastSafely(responseObject == null ? errorMessage : responseObject.getMessage());
            }

            @Override
            public void onSuccess(BCD<Object> result) {
                dismissLoading();
                List<WebsiteProduct> items = adapter.getData();
                // Removes every list element equal to a selected product, then empties the
                // selection and sets the counter label to 0.
                items.removeAll(selectedProducts);
                selectedProducts.clear();
                deleteTextView.setText(String.format("删除(%s)", 0));
                // When the list becomes empty, the bottom bar goes back to showing only the Choose
                // action.
                if (items.size() == 0) {
                    chooseTextView.setVisibility(View.VISIBLE);
                    deleteTextView.setVisibility(View.GONE);
                    cancelTextView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                notifyProductsChanged();
            }
        });
    }

    /**
     * The field is nulled after dismissing, so a repeated call does nothing.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Used when loading fails, to show the error text inside the dialog that is still open. Does
     * nothing when no dialog exists.
     */
    public final void showLoadingMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.updateMessage(message);
        }
    }

    /**
     * Join ids 3 and 8 give "3,8". An empty selection gives "".
     */
    public final String getSelectedJoinIds() {
        if (selectedProducts.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (WebsiteProduct selectedProduct : selectedProducts) {
                builder.append(selectedProduct.joinId).append(",");
            }
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }

    public final void initViews(View view) {
        // Requires an arguments bundle holding these three keys.
        typeId = getArguments().getString("id");
        theme = getArguments().getParcelable("Theme");
        websiteId = getArguments().getString("WebsiteId");
        contentLayout = view.findViewById(R.id.content_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new WebsiteProductAdapter(this, theme, websiteId, recyclerView);
        recyclerView.setAdapter(adapter);
        // A zero change duration makes notifyItemChanged swap a row in place, without the default
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        headerView = View.inflate(getActivity(), R.layout.header_website_update_product, null);
        headerView.setOnClickListener(this);
        adapter.addHeaderView(headerView);
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty_data, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.dpToPx(getActivity(), 30.0F);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.VISIBLE);
        adapter.setEmptyView(emptyView);
        // Lets the header row show together with the empty view, so the add row is still there
        // when the list is empty.
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position is a data index here: it is read straight from getData(), and the
                // header count is added only when it is turned into an adapter row.
                WebsiteProduct item = (WebsiteProduct) WebsiteProductFragment.this.adapter.getData().get(position);
                if (WebsiteProductFragment.this.adapter.isEditMode()) {
                    // In edit mode, tapping the iv view of any item except the first pins that
                    // item. With one header, data index 4 becomes moveItem(5, 1), which is the
                    // first data row.
                    if (view.getId() == R.id.iv && position != 0) {
                        int headerCount = WebsiteProductFragment.this.adapter.getHeaderLayoutCount();
                        sortProducts(false, position + headerCount, headerCount);
                    } else {
                        // Any other tap in edit mode opens the editor with the item and its data
                        // index. The answer returns under code 101.
                        Intent intent = new Intent(getActivity(), WebsiteEditActivity.class);
                        intent.putExtra("title", "编辑产品");
                        intent.putExtra("type", 6);
                        intent.putExtra("callback_data", item);
                        intent.putExtra("callback_position", position);
                        startActivityForResult(intent, 101);
                    }
                } else {
                    // Outside edit mode a tap toggles the item in the selection and updates the
                    // "删除(n)" counter.
                    if (item.isChoose) {
                        selectedProducts.remove(item);
                    } else {
                        selectedProducts.add(item);
                    }
                    item.isChoose = !item.isChoose;
                    WebsiteProductFragment.this.adapter.notifyItemChanged(position + WebsiteProductFragment.this.adapter.getHeaderLayoutCount());
                    deleteTextView.setText(String.format("删除(%s)", selectedProducts.size()));
                }
            }
        });
        adapter.setOnItemMoveListener(new WebsiteProductAdapter.OnItemMoveListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // Passing fromDrag true makes sortProducts skip moveItem, so the move already made
                // by the adapter stays and only the new order is saved.
                sortProducts(true, fromPosition, toPosition);
            }
        });
        chooseTextView = view.findViewById(R.id.tvChoose);
        deleteTextView = view.findViewById(R.id.tvDelete);
        cancelTextView = view.findViewById(R.id.tvCancel);
        bottomBar = view.findViewById(R.id.constraintLayout);
        deleteTextView.setOnClickListener(this);
        chooseTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        submitMenu = view.findViewById(R.id.submit_menu);
        cancelButton = submitMenu.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        saveButton = submitMenu.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        optionMenu = view.findViewById(R.id.option_menu);
        sortButton = optionMenu.findViewById(R.id.sort_btn);
        ImageView button = sortButton.findViewById(R.id.sort_icon);
        TextView textView = sortButton.findViewById(R.id.sort_text);
        // The two views are captured so the sort button's look follows each data change the
        // adapter reports.
        adapter.setOnDataChangedListener(() -> updateSortButtonState(button, textView));
    }

    /**
     * 根据是否有数据初始化排序按钮可点击与否
     */
    private void updateSortButtonState(ImageView button, TextView textView) {
        // With no data the sort button turns grey, its click listener is removed and the bottom
        // bar is hidden. With data it turns blue, becomes clickable and the bar is shown.
        if (adapter.getData().size() == 0) {
            button.setColorFilter(Color.parseColor("#dddddd"));
            textView.setTextColor(Color.parseColor("#dddddd"));
            sortButton.setOnClickListener(null);
            bottomBar.setVisibility(View.GONE);
        } else {
            button.setColorFilter(Color.parseColor("#1C97FE"));
            textView.setTextColor(Color.parseColor("#1C97FE"));
            sortButton.setOnClickListener(this);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Leaves sorting and shows the option menu again.
        if (view == cancelButton) {
            adapter.setEditMode(true);
            submitMenu.setVisibility(View.GONE);
            optionMenu.setVisibility(View.VISIBLE);
        } else if (view == saveButton) {
        } else if (view == headerView) {
            // Index 0 of this menu opens the product library and index 1 adds an external product,
            // as handled in onOptionMenuItemClick.
            showOptionMenu((dialog, which) -> onOptionMenuItemClick(dialog, which), "从我的产品库添加", "添加外部产品");
        } else if (view == sortButton) {
            // Swaps the option menu for the save/cancel menu and puts the adapter into sort mode.
            optionMenu.setVisibility(View.GONE);
            submitMenu.setVisibility(View.VISIBLE);
            adapter.startSort();
        } else if (view == chooseTextView) {
            chooseTextView.setVisibility(View.GONE);
            cancelTextView.setVisibility(View.VISIBLE);
            deleteTextView.setVisibility(View.VISIBLE);
            adapter.setCheckable(false);
        } else if (view == cancelTextView) {
            chooseTextView.setVisibility(View.VISIBLE);
            deleteTextView.setVisibility(View.GONE);
            cancelTextView.setVisibility(View.GONE);
            clearSelection();
            adapter.setCheckable(true);
        } else if (view == deleteTextView) {
            // Delete with nothing selected does nothing.
            if (selectedProducts.size() == 0) {
                return;
            }
            showDeleteConfirm();
        }
    }

    private void onOptionMenuItemClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        // The menu's listener does not close it, so it is dismissed here first. Index 0 opens the
        // picker with code 100. Index 1 opens the editor with a blank product that carries this
        // type and website, under code 101 and with no position.
        if (i == 0) {
            Intent intent = new Intent(getContext(), WebsiteChooseProductActivity.class);
            intent.putExtra("customProductTypeId", typeId);
            intent.putExtra("title", "从我的产品库添加");
            startActivityForResult(intent, 100);
        } else if (i == 1) {
            Intent intent = new Intent(getContext(), WebsiteEditActivity.class);
            intent.putExtra("title", "添加外部产品");
            WebsiteProduct product = new WebsiteProduct();
            product.typeId = typeId;
            product.websiteId = websiteId;
            intent.putExtra("callback_data", product);
            intent.putExtra("type", 6);
            startActivityForResult(intent, 101);
        }
    }

    public void notifyProductsChanged() {
        // Subscribers receive the typeId of the list that changed.
        EventBus.getDefault().post(new WebsiteProductBus(typeId));
    }

    @RequiresNetwork
    public final void loadProducts() {
        // A blocking progress dialog appears only for a first load. When data is already shown,
        // the reload runs without one.
        if (adapter.getData().size() == 0) {
            loadingDialog = new LoadingDialog(requireActivity(), contentLayout, this);
            loadingDialog.show(getString(R.string.loading));
        }
        Map<String, Object> map = new HashMap<>();
        map.put("customProductTypeId", typeId);
        HttpClient.getInstance().request("https://api.example/app/custom/queryCustomProductByType", map, new RequestCallback2<List<WebsiteContent>>(this) {
            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, String originJson) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, originJson);
                // On failure the open dialog stays up and shows the error. When no dialog exists,
                // only the handling in super.onFailure remains.
                showLoadingMessage(errorMessage);
            }

            @Override
            public void onSuccess(List<WebsiteContent> result) {
                dismissLoading();
                setProducts(result);
            }
        });
    }

    public final void setProducts(List<WebsiteContent> result) {
        // Replaces the adapter's items with the converted list.
        adapter.setItems(WebsiteProduct.makeWebsiteProduct(result));
    }

    /**
     * 产品排序
     */
    public final void sortProducts(boolean fromDrag, int fromPosition, int targetPosition) {
        // Fewer than two products: a toast is shown and nothing is sent.
        if (adapter.getData().size() < 2) {
            showToastSafely("两条以上产品才可排序");
            return;
        }
        if (!fromDrag) {
            // Only the pin path moves the item here. A drag has already been applied by the
            // adapter.
            adapter.moveItem(fromPosition, targetPosition);
        }
        //获取最新的数据并拼接成","分割的string
        StringBuilder builder = new StringBuilder(60);
        // The full current order of joinIds is sent, for example "5,2,9", not just the item that
        // moved.
        for (WebsiteProduct item : adapter.getData()) {
            builder.append(item.joinId).append(",");
        }
        //删除最后一个逗号
        builder.delete(builder.length() - 1, builder.length());
        // A local dialog, separate from the loadingDialog field, so dismissLoading does not affect
        // it.
        LoadingDialog dialog = new LoadingDialog(requireActivity());
        dialog.show(getString(R.string.saving));
        Map<String, Object> map = new HashMap<>();
        map.put("websiteId", websiteId);
        map.put("ids", builder.toString());
        HttpClient.getInstance().request("https://api.example/app/custom/rankCustomProduct", map, new RequestCallback3<BCD<String>>(this) {
            @Override
            public void onSuccess(BCD<String> result) {
                dialog.dismiss();
                adapter.setEditMode(false);
                submitMenu.setVisibility(View.GONE);
                optionMenu.setVisibility(View.VISIBLE);
                // The toast reads "修改排序成功" after a drag and "置顶成功" after a pin.
                showToastSafely(fromDrag ? "修改排序成功" : "置顶成功");
                notifyProductsChanged();
            }

            @Override
            public void onFailure(int httpStatusCode, int errorCode, String errorMessage, BCD<String> responseObject) {
                super.onFailure(httpStatusCode, errorCode, errorMessage, responseObject);
                dialog.dismiss();
                // Reverts the move by moving the item back from the target to the source. After a
                // drag the whole list is also redrawn.
                adapter.moveItem(targetPosition, fromPosition);
                if (fromDrag) {
                    adapter.notifyDataSetChanged();
                }
                // Shows the response's data string when present, otherwise errorMessage.
                showToastSafely(responseObject != null && responseObject.data != null ? responseObject.data : errorMessage);
            }
        });
    }

    /**
     * Reads menus[0] and menus[1], so at least two labels must be passed. Extra labels are
     * ignored.
     */
    public final void showOptionMenu(DialogInterface.OnClickListener onItemClickListener, String... menus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View contentView = getLayoutInflater().inflate(R.layout.website_option_menu_layout, null);
        builder.setView(contentView);
        builder.setCancelable(true);
        AlertDialog menuDialog = builder.create();
        View optionCancel = contentView.findViewById(R.id.cancel);
        optionCancel.setOnClickListener((view1) -> menuDialog.dismiss());
        ViewGroup option0 = contentView.findViewById(R.id.option0);
        ((TextView) option0.getChildAt(0)).setText(menus[0]);
        option0.setOnClickListener((view) -> {
            if (onItemClickListener != null) {
                // Passes the dialog and the item index 0 or 1 to the listener, which is expected
                // to dismiss the dialog itself.
                onItemClickListener.onClick(menuDialog, 0);
            }
        });
        ViewGroup option1 = contentView.findViewById(R.id.option1);
        ((TextView) option1.getChildAt(0)).setText(menus[1]);
        option1.setOnClickListener((view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(menuDialog, 1);
            }
        });
        Window window = menuDialog.getWindow();
        // Window setup done before show: no title bar, zero decor padding, full width, anchored to
        // the bottom with the BottomInAndOutStyle animation, and a transparent background so the
        // layout's own shape shows.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomInAndOutStyle;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        menuDialog.show();
    }
}
