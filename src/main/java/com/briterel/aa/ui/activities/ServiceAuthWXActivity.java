/*
 * Edits the WeChat part of a ServiceAuth received as the "param" extra (account name, guide text,
 * enabled flag and QR code image) and hands the edited record back. Picking a QR image goes
 * through a permission request, a cropped single-image picker and a multipart upload whose
 * returned URL replaces wechatQrcode. onSubmit returns the record with RESULT_OK only when a text
 * differs, a QR image was uploaded or the flag was toggled, and it always finishes.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.ServiceAuth;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityServiceAuthWxBinding;
import unnamed.GlideEngine;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import unnamed.RequestConfig;

public class ServiceAuthWXActivity extends ViewBindingActivity<ActivityServiceAuthWxBinding> implements PermissionHelper2.PermissionCallback {

    /**
     * The camera and both storage permissions are requested together before the picker opens.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public PermissionHelper2 permissionHelper;
    public ServiceAuth auth;
    /**
     * changed marks a toggle of the enabled flag and qrUploaded a successful upload. onSubmit
     * needs both because those edits are made straight on auth and cannot be found by comparing
     * texts.
     */
    public boolean changed,qrUploaded;

    public final void initViews() {
        setHeaderTitle("微信咨询");
        // Requires the "param" extra; auth is edited in place and returned whole.
        auth = getIntent().getParcelableExtra("param");

        ImageLoader.load(this, auth.wechatQrcode, getBinding().qrcodeImage);

        getBinding().wechatNoText.setText(auth.wechatNo);
        // An empty guide keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(auth.wechatGuide)) {
            getBinding().guideText.setText(auth.wechatGuide);
        }

        View enableBtn = findViewById(R.id.enable_btn);
        enableBtn.setSelected(auth.isWechat == 1);
        enableBtn.setOnClickListener(v -> {
            toggleWechatEnabled(enableBtn, v);
        });


        // One purpose text per entry of PERMISSIONS, in the same order; both storage permissions
        // share one.
        permissionHelper = new PermissionHelper2(this, PERMISSIONS, new String[]{

                getString(R.string.indefinitely_camera_permission_purpose),
                getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                getString(R.string.indefinitely_sdcard_rw_permission_purpose)
        }, this);
    }

    private void toggleWechatEnabled(View enableBtn, View v) {
        enableBtn.setSelected(!enableBtn.isSelected());
        auth.isWechat = enableBtn.isSelected() ? 1 : 0;
        changed = true;
    }

    /**
     * Starts the permission flow; the picker opens from onPermissionGranted.
     */
    public void onSelectImage(View v) {
        permissionHelper.requestPermissions();
    }

    @Override
    public boolean onPermissionRefused(int requestCode) {
        return PermissionUtils.onPermissionRefused(this, requestCode);
    }

    @Override
    public boolean onPermissionCancelled(int requestCode) {
        return false;
    }

    @Override
    public void onPermissionGranted(int statusCode) {
        openImagePicker();
    }

    @Override
    public boolean onPermissionDenied(int statusCode) {
        return false;
    }

    public final void openImagePicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 图片
                .theme(R.style.picture_default_style)//主题样式设置
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(1)// 多选 or 单选
                .isCamera(true)// 是否显示拍照按钮
                .imageEngine(GlideEngine.getInstance())// glide 加载图片
                .previewVideo(true)// 是否可预览视频
                .compress(true)// 是否压缩
                .minimumCompressSize(2 * 1024)// 小于该大小的图片不压缩
                .recordVideoSecond(10)//视频秒数录制
                .enableCrop(true)// 是否裁剪
                .withAspectRatio(1, 1);// 裁剪比例
        // The picker is set up for one image, cropped square and compressed, with a camera button.
        // It is started with request 188, which onActivityResult checks.
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), 188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Only the first item is used, through its compressed path, which the picker's
                // compress setting provides.
                uploadQrCode(new File(selectList.get(0).getCompressPath()));
            }
        }
    }

    public final void uploadQrCode(File file1) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("上传中...");

        // The upload sends the single image under the form field pictures0 as multipart form data,
        // not as a JSON body.
        Map<String, File> files = new HashMap<>();
        files.put("pictures0", file1);
        RequestConfig config = RequestConfig.create();
        config.setMethod("POST");
        config.setDoOutput(false);
        config.setContentType("multipart/form-data");
        HttpClient.getInstance().upload("https://agency.wts999.com/resmgr/upload",
                null, null, files, config, new RequestCallback3<UploadFile>(this) {
            @Override
            public void onFailure(int statusCode, int statusCode2, String message, UploadFile uploadFile) {
                super.onFailure(statusCode, statusCode2, message, uploadFile);
                // Prefers the message parsed from the response body when there is one.
                showToastAsync(uploadFile != null ? uploadFile.msg : message);
                dialog.hideLoading();
            }

            @Override
            public void onSuccess(UploadFile uploadFile) {
                dialog.hideLoading();
                qrUploaded = true;
                // The new URL is stored on auth at once, and because qrUploaded is set, onSubmit
                // sends it back even if the texts are unchanged.
                auth.wechatQrcode = uploadFile.getUrl();
                ImageLoader.load(ServiceAuthWXActivity.this, auth.wechatQrcode, getBinding().qrcodeImage);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is created in initViews, so a result that arrives before that goes only to
        // the superclass.
        if (permissionHelper != null) permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    public void onSubmit(View v) {
        String newName = getBinding().wechatNoText.getText().toString().trim();
        String newDesc = getBinding().guideText.getText().toString().trim();

        // Example: with name and guide unchanged, no upload and no toggle, no result is set, so
        // the caller sees a cancel and saves nothing. A changed name alone is enough to return the
        // record.
        if (!TextUtils.equals(newName, auth.wechatNo) || !TextUtils.equals(newDesc, auth.wechatGuide) || qrUploaded || changed) {
            auth.wechatNo = newName;
            auth.wechatGuide = newDesc;
            Intent intent = new Intent();
            intent.putExtra("param", auth);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
