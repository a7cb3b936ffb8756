/*
 * Shows the cached user's account details and lets the user change the nickname and avatar, or
 * move on to the certification, password and bank-card screens. onResume refreshes each row from
 * UserManager every time the screen comes forward, and uses the qualification flag to set that
 * row's label and click handling. An avatar change runs as a chain: click, then a permission
 * request through PermissionHelper2, then onPermissionGranted, the image picker under request code
 * 188, onActivityResult, uploadAvatar and finally updateIcon. A nickname change runs from the
 * dialog to onNickNameSubmit and then updateNickName. Both updates save the new value on the
 * cached user.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import unnamed.GlideEngine;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import unnamed.RequestConfig;

/**
 * Implements the permission callback so the helper created in onCreate reports back here. It also
 * implements the click listener for the row views.
 */
public class UserInfoDetailActivity extends BaseActivity implements PermissionHelper2.PermissionCallback, View.OnClickListener {
    @BindView(R.id.avatar_item)
    View mAvatarItem;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.divider0)
    View mDivider0;
    @BindView(R.id.name_item)
    View mNameItem;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.divider1)
    View mDivider1;
    @BindView(R.id.phone_item)
    View mPhoneItem;
    @BindView(R.id.phone)
    TextView mPhone;
    @BindView(R.id.divider2)
    View mDivider2;
    @BindView(R.id.modify_pwd_item)
    View mModifyPwdItem;
    @BindView(R.id.divider3)
    View mDivider3;
    @BindView(R.id.qualification_item)
    View mQualificationItem;
    @BindView(R.id.qualification)
    TextView mQualification;
    @BindView(R.id.qualification_enter)
    View mQualificationEnter;
    @BindView(R.id.divider4)
    View mDivider4;
    @BindView(R.id.wkno_item)
    View mWknoItem;
    @BindView(R.id.wkno)
    TextView mWkno;
    @BindView(R.id.divider5)
    View mDivider5;
    @BindView(R.id.team_item)
    View mTeamItem;
    @BindView(R.id.team)
    TextView mTeam;
    @BindView(R.id.bank_card_item)
    View mBankCardItem;
    @BindView(R.id.bank_card)
    TextView mBankCard;

    @BindView(R.id.workNo)
    TextView mWorkNo;


    /**
     * The order here matches the purpose strings passed with it in onCreate, one entry per
     * permission. Both storage permissions share the same purpose text.
     */
    static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    PermissionHelper2 permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);
        ButterKnife.bind(this);
        setHeaderTitle("账户设置");
        // The second array gives one purpose text per entry of requiredPermissions, at the same
        // index. The activity itself is passed as the callback.
        permissionHelper = new PermissionHelper2(this, requiredPermissions, new String[]{
                getString(R.string.indefinitely_camera_permission_purpose),
                getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                getString(R.string.indefinitely_sdcard_rw_permission_purpose)
        }, this);

        // The qualification row is not wired here. onResume sets or removes its listener depending
        // on the qualification flag.
        mAvatarItem.setOnClickListener(this);
        mNameItem.setOnClickListener(this);
        mModifyPwdItem.setOnClickListener(this);
        mBankCardItem.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        if (permissionHelper != null) {
            // Passes the system's permission result on to the helper, which was built with this
            // activity as its callback.
            permissionHelper.handleResult(code, permissions, grantResults);
        }
    }

    @Override
    public boolean onPermissionDenied(int code) {
        // Denial, cancel and refusal are all handled by PermissionUtils. Its boolean result is
        // returned to the helper unchanged.
        return PermissionUtils.onPermissionDenied(this, code);
    }

    @Override
    public boolean onPermissionCancelled(int code) {
        return PermissionUtils.onPermissionCancelled(this, code);
    }

    @Override
    public boolean onPermissionRefused(int code) {
        return PermissionUtils.onPermissionRefused(this, code);
    }

    @Override
    public void onClick(View view) {
        if (view == mNameItem) {
            View v = getLayoutInflater().inflate(R.layout.modify_name_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(v);
            AlertDialog dialog = builder.create();
            // The close button only dismisses the dialog; nothing is sent.
            v.findViewById(R.id.close).setOnClickListener(v1 -> {
                dialog.dismiss();
            });

            EditText etName = v.findViewById(R.id.input);
            String userName = UserManager.getInstance().getUser().getNickName();
            // Fills the field with the current nickname and places the cursor after it, so the
            // user can edit it in place.
            if (!TextUtils.isEmpty(userName)) {
                etName.setText(userName);
                etName.setSelection(userName.length());
            }

            v.findViewById(R.id.submit).setOnClickListener(v1 -> {
                // Passes the same dialog on, so it is dismissed only once the input is valid.
                onNickNameSubmit(etName, dialog, v1);
            });

            dialog.show();
        } else if (view == mQualificationItem) {
            // Flag "2" only shows a waiting toast, and any other flag opens certification. Because
            // onResume removes this listener when the flag is "1", that value does not reach here.
            if (TextUtils.equals("2", UserManager.getInstance().getUser().getQualificationFlag())){
                showToastAsync("执业认证中，请耐心等待");
            }else {
                startActivity(new Intent(this, CertificationActivity.class));
            }
        } else if (view == mBankCardItem) {
            // Flag "1" opens the bank-card screen, "2" shows the waiting toast and "0" opens
            // certification. Any other value, including null, does nothing.
            String qualificationFlag = UserManager.getInstance().getUser().getQualificationFlag();
            if (TextUtils.equals("1", qualificationFlag)){
                startActivity(new Intent(this, UserBankCardActivity.class));
            }else {
                if (TextUtils.equals("2", qualificationFlag)){
                    showToastAsync("执业认证中，请耐心等待");
                }else if (TextUtils.equals("0", qualificationFlag)){
                    startActivity(new Intent(this, CertificationActivity.class));
                }
            }
        } else if (view == mAvatarItem) {
            // The picker opens only after onPermissionGranted is called. Denial is handled by the
            // PermissionUtils methods above.
            permissionHelper.requestPermissions();
        } else if (mModifyPwdItem == view) {
            startActivity(new Intent(this, ModifyPwdActivity.class));
        }
    }

    private void onNickNameSubmit(EditText etName, AlertDialog dialog, View v) {
        String nickName = etName.getText().toString().trim();
        // An empty nickname after trimming keeps the dialog open. A valid one closes the dialog at
        // once, while the request runs under its own loading dialog.
        if (nickName.length() == 0) {
            showToastAsync("请输入姓名");
            return;
        }

        updateNickName(nickName);
        dialog.dismiss();
    }

    /**
     * Sends only the icon key as JSON to the same endpoint used for the nickname. On success it
     * stores the URL on the cached user, if one still exists. No view is updated here because
     * uploadAvatar has already shown the new image.
     */
    private void updateIcon(String iconUrl) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("修改中...");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("icon", iconUrl);
        HttpClient.getInstance().postJson("https://api.service.example/app/userBase/modifyUserInfo", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int httpCode, int errorCode, String msg, BCD<Object> errorResponse) {
                super.onFailure(httpCode, errorCode, msg, errorResponse);
                // Shows the server's message from the error body when present, and otherwise the
                // message passed with the failure.
                showToastAsync(errorResponse != null ? errorResponse.getMessage() : msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BCD<Object> data) {
                super.onSuccess(data);
                loadingDialog.dismiss();
                showToastAsync("修改成功");
                User2 user = UserManager.getInstance().getUser();
                if (user != null) {
                    user.setIcon(iconUrl);
                    UserManager.getInstance().saveUser(user);
                }
            }
        });
    }

    /**
     * Follows the same pattern as updateIcon, using the nickName key. On success it also sets the
     * name row, so the new name appears without waiting for onResume.
     */
    private void updateNickName(String name) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("修改中...");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("nickName", name);
        HttpClient.getInstance().postJson("https://api.service.example/app/userBase/modifyUserInfo", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int httpCode, int errorCode, String msg, BCD<Object> errorResponse) {
                super.onFailure(httpCode, errorCode, msg, errorResponse);
                showToastAsync(errorResponse != null ? errorResponse.getMessage() : msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(BCD<Object> data) {
                super.onSuccess(data);
                loadingDialog.dismiss();
                showToastAsync("修改成功");
                User2 user = UserManager.getInstance().getUser();
                if (user != null) {
                    user.setNickName(name);
                    UserManager.getInstance().saveUser(user);
                }

                mName.setText(name);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        User2 user = UserManager.getInstance().getUser();
        if (user == null) {
            finish();
            return;
        }

        ImageLoader.displayWithPlaceholder(this, user.getIcon(), mAvatar, R.mipmap.default_avatar);
        mName.setText(user.getNickName());
        mPhone.setText(user.getMobile());
        mTeam.setText(user.getOrganizationName());
        mWkno.setText(user.getUserCode());
        mWorkNo.setText(user.getWorkNo());
        // An unbound card is shown in commonColor and a bound one in black.
        if (!user.isHasBankCard()) {
            mBankCard.setText("未绑定");
            mBankCard.setTextColor(getResources().getColor(R.color.commonColor));
        } else {
            mBankCard.setText("已绑定");
            mBankCard.setTextColor(getResources().getColor(R.color.black));
        }

        // There are three states. With "1" the arrow is hidden and the listener removed, so
        // tapping does nothing. With "2" the arrow is hidden but a tap still shows the waiting
        // toast. With any other value the arrow is shown and a tap opens certification.
        if (TextUtils.equals("1",user.getQualificationFlag())){
            mQualificationEnter.setVisibility(View.GONE);
            mQualification.setText("已认证");
            mQualificationItem.setOnClickListener(null);
        }else {
            if (TextUtils.equals("2",user.getQualificationFlag())){
                mQualificationEnter.setVisibility(View.GONE);
                mQualification.setText("认证中");
                mQualificationItem.setOnClickListener(this);
            }else {
                mQualificationEnter.setVisibility(View.VISIBLE);
                mQualification.setText("未认证");
                mQualificationItem.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onPermissionGranted(int code) {
        // Called by the permission helper once the requested permissions are granted.
        openImagePicker();
    }

    private void openImagePicker() {
        // Sets up a single-image selection with a camera button, compression and a square crop.
        // The activity is then started with request code 188, which onActivityResult checks for.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageEngine(GlideEngine.getInstance())// glide 加载图片
                .previewVideo(true)// 是否可预览视频 true or false
                .previewImage(false)// 是否可预览图片 true or false
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(2048)
                .recordVideoSecond(10)//视频录制时长 int
                .enableCrop(true)//是否裁剪 true or false
                .withAspectRatio(1, 1);//裁剪比例
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, 188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 is handled, so closing the picker without
        // choosing does nothing.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectMediaList = PictureSelector.obtainMultipleResult(data);
            if (selectMediaList != null && selectMediaList.size() > 0) {
                // Uses the compressed file path of the first selected item, which matches
                // compress(true) in the picker setup.
                File file = new File(selectMediaList.get(0).getCompressPath());
                uploadAvatar(file);
            }
        }
    }

    /**
     * Uploads the file as a multipart POST and reads the reply as a list of maps. The first
     * entry's "wwwurl" value is shown in the avatar view and then passed to updateIcon. Each step
     * shows its own loading dialog, one after the other.
     */
    private void uploadAvatar(File file) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("上传中...");
        Map<String, File> pictures = new HashMap<>();
        // With index 0 the form field name becomes "pictures0".
        pictures.put("pictures" + 0, file);

        RequestConfig requestConfig = RequestConfig.create();
        requestConfig.setMethod("POST");
        requestConfig.setDoOutput(false);
        requestConfig.setContentType("multipart/form-data");
        HttpClient.getInstance().upload("https://api.service.example/resmgr/upload", null,
                null, pictures, requestConfig, new RequestCallback<List<Map<String, String>>>(this) {
                    @Override
                    public void onFailure(int httpCode, int errorCode, String msg, String rawResponse) {
                        super.onFailure(httpCode, errorCode, msg, rawResponse);
                        showToastAsync(msg);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(List<Map<String, String>> data) {
                        loadingDialog.dismiss();
                        // An empty list only closes the dialog, and the avatar stays unchanged.
                        if (data.size() > 0) {
                            String url = data.get(0).get("wwwurl");
                            ImageLoader.display(UserInfoDetailActivity.this, url, mAvatar);
                            updateIcon(url);
                        }
                    }
                });

    }
}
