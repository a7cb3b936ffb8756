/*
 * Shows a three-column grid of receipt pictures passed in by the caller. The user can add images
 * from the gallery or camera and upload them, or mark pictures in an edit mode and remove them.
 * The header edit button flips isEditing, which the adapter reads on every bind to show check
 * marks and overlays. The submit button either deletes the marked items or starts the permission
 * request that leads to the picker. Picked files go through uploadPictures, whose server reply
 * replaces the grid's list, and finish always returns the current list under the same extra key it
 * was read from.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.briterel.aa.entry.OrderReceiptPicture;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;
import androidx.core.content.ContextCompat;
import unnamed.HttpClient;
import unnamed.GlideEngine;
import unnamed.ImageLoader;
import androidx.recyclerview.widget.SimpleItemAnimator;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.RequestConfig;

/**
 * 上传图片
 */
public class OrderReceiptPictureActivity extends BaseActivity implements View.OnClickListener , PermissionHelper2.PermissionCallback {
    /**
     * Requested together by permissionHelper. Each entry pairs by index with the purpose string at
     * the same position in the constructor call below, so the two arrays must keep the same order
     * and length.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Built in code rather than taken from the layout, and placed in the header; it stays hidden
     * until the grid holds at least one picture.
     */
    public TextView editButton;

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.submit)
    public TextView mSubmit;

    /**
     * True while the grid is in delete-selection mode. The adapter reads it through isEditMode on
     * each bind, so a change only shows after the cells are rebound.
     */
    public boolean isEditing = false;

    public View emptyView;

    public OrderReceiptPictureAdapter adapter;

    public PermissionHelper2 permissionHelper;
    /**
     * Refilled on every delete tap with the items whose isChoose is set, then removed from the
     * adapter's list.
     */
    public ArrayList<OrderReceiptPicture> selectedPictures = new ArrayList<>();
    /**
     * Files handed to uploadPictures. onActivityResult appends to it and a delete drops the file
     * of each deleted picture (the first one of its name), so each upload sends every file picked
     * while this screen is open that is still in the grid.
     */
    public ArrayList<File> pictureFiles = new ArrayList<>();
    /**
     * A new dialog is created for each upload; the request callbacks reach it through
     * getLoadingDialog to dismiss it.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_receipt_picture);
        ButterKnife.bind(this);
        editButton = new TextView(this);
        editButton.setTextColor(Color.BLACK);
        editButton.setTextSize(16);
        editButton.setText("编辑");
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp0.setMarginEnd(unnamed.ScreenUtils.dpToPx(this, 12));
        editButton.setLayoutParams(lp0);
        // Index 0 passed to onHeaderAction refers to editButton, the only view in this header
        // array.
        setHeaderViews("上传图片", new View[]{editButton}, this::onHeaderAction);
        // Hidden at first; the intent-data step below or a successful pick makes it visible.
        editButton.setVisibility(View.GONE);

        permissionHelper = new PermissionHelper2(
                this,
                PERMISSIONS,
                new String[]{
                        getString(R.string.indefinitely_camera_permission_purpose),
                        getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                        getString(R.string.indefinitely_sdcard_rw_permission_purpose)
                }, this);
        mSubmit.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        // The spacing decoration and the GridLayoutManager below both use three columns, with a
        // 2dp gap between cells.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 2), false));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new OrderReceiptPictureAdapter();
        // Must run after the adapter exists, because initEmptyView configures the adapter's empty
        // view.
        initEmptyView();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap toggles the item's mark and redraws only that cell. Otherwise
                // the tap opens the full-screen preview with the whole list, starting at the
                // tapped index.
                if (isEditMode(OrderReceiptPictureActivity.this)){
                    OrderReceiptPicture orderReceiptPicture =  getAdapter(OrderReceiptPictureActivity.this).getData().get(position);
                    orderReceiptPicture.isChoose = !orderReceiptPicture.isChoose;
                    getAdapter(OrderReceiptPictureActivity.this).notifyItemChanged(position);
                }else{
                    // The cast requires getData to return an ArrayList, the type that
                    // putParcelableArrayListExtra takes.
                    ArrayList<OrderReceiptPicture> pictures = (ArrayList<OrderReceiptPicture>) getAdapter(OrderReceiptPictureActivity.this).getData();
                    Intent intent = new Intent(OrderReceiptPictureActivity.this, OrderReceiptPicturePreViewActivity.class);
                    intent.putParcelableArrayListExtra("OrderReceiptPicturePreView",pictures);
                    intent.putExtra("position",position);
                    OrderReceiptPictureActivity.this.startActivity(intent);
                }
            }
        });

        // finish writes the list back under this same key, so the caller gets the edited list
        // under the key it sent.
        ArrayList<OrderReceiptPicture> pictures = getIntent().getParcelableArrayListExtra("OrderReceiptPicture");
        if (pictures != null){
            adapter.setNewData(pictures);
            // An empty list keeps the edit button hidden, since there is nothing to mark.
            if (pictures.size() > 0){
                editButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles header taps, where p is the index of the tapped header view; only index 0, the edit
     * button, is acted on. Each toggle clears every mark, so a new edit session starts with
     * nothing selected. It then rebinds all cells so the check marks and overlays appear or
     * vanish.
     */
    private void onHeaderAction(View view, int p) {
        if (p == 0) {
            isEditing = !isEditing;
            editButton.setText(isEditing ? "取消" : "编辑");
            mSubmit.setText(isEditing ? "删除" : "上传图片");
            final List<OrderReceiptPicture> data = adapter.getData();
            for (int i = 0; i < data.size() ; i++) {
                OrderReceiptPicture model = data.get(i);
                model.isChoose = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPermissionCancelled(int permissionType) {
        return PermissionUtils.onPermissionCancelled(this, permissionType);
    }

    /**
     * The null check makes repeated calls do nothing, so the empty view is inflated and attached
     * only once.
     */
    public final void initEmptyView() {
        if (emptyView == null) {
            adapter.isUseEmpty(true);
            emptyView = View.inflate(this, R.layout.item_home_empty_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);

            adapter.setEmptyView(emptyView);
        }
    }


    /**
     * Posts every file in pictureFiles in one multipart request, keyed by list index; for two
     * files the map holds pictures0 and pictures1. The loading dialog is shown before the call and
     * dismissed in either callback.
     */
    public final void uploadPictures() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("上传中...");
        Map<String, File> fileMap = new HashMap<>();
        for (int i = 0; i < pictureFiles.size(); i++) {
            File file = pictureFiles.get(i);
            fileMap.put("pictures"+i, file);
        }
        String url = "https://agency.wts999.com/resmgr/upload";
        RequestConfig config = RequestConfig.create();
        config.setMethod("POST");
        config.setDoOutput(false);
        config.setContentType("multipart/form-data");
        HttpClient.getInstance().upload(url, null, null, fileMap, config,
        new RequestCallback<List<Map<String, String>>>(this) {
            @Override
            public void onFailure(int errCode, int statusCode, final String errMsg,
                                  String body) {
                super.onFailure(errCode, statusCode, errMsg, body);
                if (getLoadingDialog(OrderReceiptPictureActivity.this) != null) {
                    getLoadingDialog(OrderReceiptPictureActivity.this).dismiss();
                }
                // Shows the error text without changing the grid or pictureFiles.
                OrderReceiptPictureActivity.this.showToastAsync(errMsg);
            }

            @Override
            public void onSuccess(List<Map<String, String>> result) {
                // Each map in the reply becomes one picture, with its url taken from "wwwurl" and
                // its name from "name"; an absent key leaves that field null. The new list
                // replaces the grid's contents instead of being appended to them.
                ArrayList<OrderReceiptPicture> alltmpdirs = new ArrayList<>(result.size());
                for (int i = 0; i < result.size(); i++) {
                    Map<String, String> dir = result.get(i);
                    OrderReceiptPicture picture = new OrderReceiptPicture();
                    picture.url = dir.get("wwwurl");
                    picture.name = dir.get("name");
                    alltmpdirs.add(picture);
                }
                getAdapter(OrderReceiptPictureActivity.this).setNewData(alltmpdirs);
                if (getLoadingDialog(OrderReceiptPictureActivity.this) != null) {
                    getLoadingDialog(OrderReceiptPictureActivity.this).dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The submit button deletes in edit mode and starts an upload otherwise, matching the
        // label set in onHeaderAction.
        if (v == mSubmit){
            if (isEditing){
                selectedPictures.clear();
                List<OrderReceiptPicture> data = adapter.getData();
                for (int i= 0 ; i < data.size();i++){
                    OrderReceiptPicture orderReceiptPicture = data.get(i);
                    if (orderReceiptPicture.isChoose){
                        selectedPictures.add(data.get(i));
                    }
                }
                // Removal changes the adapter's own list, so notifyDataSetChanged is needed to
                // redraw. When nothing is marked, only a hint is shown.
                if (selectedPictures.size() > 0){
                    data.removeAll(selectedPictures);
                    for (OrderReceiptPicture picture : selectedPictures) {
                        for (int i = 0; i < pictureFiles.size(); i++) {
                            if (pictureFiles.get(i).getName().equals(picture.name)) {
                                pictureFiles.remove(i);
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    showToastAsync("删除成功");
                    // Deleting the last picture leaves edit mode. isEditing is true here, so the
                    // toggle sets it to false, restores both labels and hides the edit button.
                    if (adapter.getData().size() == 0){
                        isEditing = !isEditing;
                        editButton.setText(isEditing ? "取消" : "编辑");
                        mSubmit.setText(isEditing ? "删除" : "上传图片");
                        editButton.setVisibility(View.GONE);
                    }
                }else {
                    showToastAsync("请选择需要删除的图片");
                }
            }else {
                // A grant leads to onPermissionGranted, which opens the picker; any other outcome
                // goes to the cancelled, denied or refused callbacks.
                permissionHelper.requestPermissions();
            }
        }
    }


    /**
     * Binds each picture cell. It is an inner class so it can read the activity's edit state.
     */
    public class OrderReceiptPictureAdapter extends
            BaseQuickAdapter<OrderReceiptPicture, BaseViewHolder> {

        public OrderReceiptPictureAdapter() {
            super(R.layout.item_order_receipt_picture);
        }

        @Override
        public void convert(BaseViewHolder helper, OrderReceiptPicture item) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_picture);
            String url = item.url;
            ImageLoader.load(imageView.getContext(), url, imageView, R.mipmap.default_loading);

            TextView check = (TextView) helper.getView(R.id.check);

            if (isEditMode(OrderReceiptPictureActivity.this)) {
                check.setVisibility(View.VISIBLE);
                if (item.isChoose){
                    check.setBackgroundResource(R.mipmap.select_icon);
                }else {
                    check.setBackgroundResource(R.mipmap.unselect_icon);
                }
                if (item.isChoose) {
                    imageView.setColorFilter(ContextCompat.getColor(OrderReceiptPictureActivity.this, R.color.image_overlay_true), PorterDuff.Mode.SRC_ATOP);
                } else {
                    imageView.setColorFilter(null);
                }
            } else {
                check.setVisibility(View.GONE);
                imageView.setColorFilter(null);
            }
        }
    }

    /**
     * Static accessors that the anonymous listener and callback classes use to reach the
     * activity's state.
     */
    public static boolean isEditMode(OrderReceiptPictureActivity activity) {
        return activity.isEditing;
    }

    public static OrderReceiptPictureAdapter getAdapter(OrderReceiptPictureActivity activity) {
        return activity.adapter;
    }

    public static LoadingDialog getLoadingDialog(OrderReceiptPictureActivity activity){
        return activity.loadingDialog;
    }

    /**
     * Always sets RESULT_OK with the current list, however the screen is closed, so the caller
     * sees both deletions and uploads.
     */
    @Override
    public void finish() {
        ArrayList<OrderReceiptPicture> allData = (ArrayList<OrderReceiptPicture>) adapter.getData();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("OrderReceiptPicture",allData);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the picker's request code is handled; other results are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    editButton.setVisibility(View.VISIBLE);
                    for (int i = 0; i < selectList.size(); i++) {
                        // Each picked item adds the path of its compressed copy, since the picker
                        // is configured with compression on.
                        File file = new File(selectList.get(i).getCompressPath());
                        pictureFiles.add(file);
                    }
                    // Uploads as soon as the files are added, so the loading dialog appears right
                    // after the picker returns.
                    uploadPictures();
                }
            }
        }
    }

    @Override
    public void onPermissionGranted(int permissionType) {
        // Configures the picker for images only, with multiple selection of at least one item and
        // no upper limit. It also sets a camera entry, three grid columns, compression and no
        // crop. The picker activity is then started for a result, which arrives in
        // onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(Integer.MAX_VALUE)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .previewVideo(true)
                .previewImage(false)
                .compress(true)
                .minimumCompressSize(2048)
                .imageEngine(GlideEngine.getInstance())
                .enableCrop(false)
                .withAspectRatio(1, 1);
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, 188);
    }

    @Override
    public boolean onPermissionDenied(int permissionType) {
        return PermissionUtils.onPermissionDenied(this, permissionType);
    }

    @Override
    public boolean onPermissionRefused(int permissionType) {
        return PermissionUtils.onPermissionRefused(this, permissionType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so permissionHelper can dispatch it to one of the permission
        // callbacks above.
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }
}
