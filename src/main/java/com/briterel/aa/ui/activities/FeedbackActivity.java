/*
 * Collects a feedback text, one chosen feedback type and up to three uploaded images, then posts
 * them to the server. On creation it fetches the feedback types and shows each as a selectable
 * TextView whose tag holds that type's map. Adding an image first requests permissions, then opens
 * the picture picker; the picked file is uploaded, and the returned URL is appended to imagePaths,
 * whose size decides which of the three slots fills next. Submitting checks the text, builds the
 * params from the selected type and the stored URLs, and on success shows a dialog whose dismissal
 * finishes this screen.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.GlideEngine;
import unnamed.RequiresNetwork;
import unnamed.EmojiChecker;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import unnamed.RequestConfig;

public class FeedbackActivity extends BaseActivity implements PermissionHelper2.PermissionCallback {
    /**
     * Passed to the helper alongside a parallel array of three purpose strings built in
     * onAddImageClick, so both arrays must keep the same order and length.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public PermissionHelper2 permissionHelper;
    public ImageView[] images;
    public LinearLayout issuesLayout;
    public View[] imageLayouts;
    public View[] addButtons;
    public EditText inputText;
    /**
     * One entry per inflated type view, in server order; selectIssue keeps at most one of them
     * selected.
     */
    public final List<TextView> issueViews = new ArrayList<>();
    /**
     * URLs returned by successful uploads; its size is the index of the next free image slot and
     * the count sent as "img".
     */
    public final List<String> imagePaths = new ArrayList<>();
    public ViewGroup contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setHeaderTitle("意见反馈");
        inputText = findViewById(R.id.input);
        findViewById(R.id.submit).setOnClickListener(this::onClick);
        contentLayout = findViewById(R.id.content_layout);
        issuesLayout = findViewById(R.id.issues_layout);

        imageLayouts = new View[] {
                findViewById(R.id.image_layout0),
                findViewById(R.id.image_layout1),
                findViewById(R.id.image_layout2)
        };

        addButtons = new View[] {
                findViewById(R.id.add_btn0),
                findViewById(R.id.add_btn1),
                findViewById(R.id.add_btn2)
        };
        // Every add button shares one handler, so the slot that gets filled depends on imagePaths,
        // not on which button was tapped.
        for(View addButton : addButtons) {
            addButton.setOnClickListener(this::onAddImageClick);
        }
        images = new ImageView[] {
                findViewById(R.id.image0),
                findViewById(R.id.image1),
                findViewById(R.id.image2)
        };
        loadFeedbackTypes();
    }

    /**
     * Scans every type view and keeps the status of the last selected one whose tag is a Map; with
     * none selected it stays "0". For a selected tag {status=2} the type becomes "2", and a tag
     * without "status" yields the string "null".
     */
    public final ArrayMap<String, Object> buildParams(String content) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("content", content);
        String type = "0";
        for(TextView issueView : issueViews) {
            if(issueView.isSelected() && issueView.getTag() instanceof Map) {
                type = ((Map<?,?>)issueView.getTag()).get("status")+"";
            }
        }
        params.put("type", type);
        params.put("img", imagePaths);
        return params;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        openPictureSelector();
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        return false;
    }

    @Override
    public boolean onPermissionRefused(int requestCode) {
        return false;
    }

    @Override
    public boolean onPermissionCancelled(int requestCode) {
        return PermissionUtils.onPermissionCancelled(this, requestCode);
    }

    public final void onAddImageClick(View view) {
        // The helper is created lazily on the first tap and reused, which is why
        // onRequestPermissionsResult checks it for null.
        if(permissionHelper == null) {
            permissionHelper = new PermissionHelper2(this, PERMISSIONS, new String[]{
                    getString(R.string.indefinitely_camera_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose)
            }, this);
        }
        permissionHelper.requestPermissions();
    }

    public final void selectIssue(View view) {
        // Clearing all views before selecting the tapped one keeps buildParams from seeing two
        // selections.
        for(View issueView : issueViews) {
            issueView.setSelected(false);
        }
        view.setSelected(true);
    }

    public final void openPictureSelector() {
        // Configured for one image with camera capture and compression, so onActivityResult can
        // read the compressed path of the first item.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //图片
                .theme(R.style.picture_default_style) //主题样式
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)// 单选
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageEngine(GlideEngine.getInstance())// glide 加载图片
                .previewVideo(true)// 是否可预览视频 true or false
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(2048)// 最小压缩尺寸
                .recordVideoSecond(10)//视频录制秒数 int
                .enableCrop(false)// 是否裁剪 true or false
                .withAspectRatio(1, 1);// int 裁剪比例
        // The result comes back to onActivityResult under request code 188.
        startActivityForResult(new Intent(FeedbackActivity.this, PictureSelectorActivity.class), 188);
    }

    @RequiresNetwork
    public final void loadFeedbackTypes() {
        // Tied to contentLayout so a failure can show its error in place of the content instead of
        // only closing.
        LoadingDialog dialog = new LoadingDialog(this, contentLayout, this);
        dialog.show(getString(R.string.loading));
        HttpClient.getInstance().post("https://service.example/app/content/queryAllFeedbackType", new ArrayMap<String, Object>(), new RequestCallback2<List<Map<String, String>>>(this) {
            @Override
            public void onFailure(int statusCode, int errorType, String msg, String message) {
                super.onFailure(statusCode, errorType, msg, message);
                dialog.showError(msg);
            }

            @Override
            public void onSuccess(List<Map<String, String>> response) {
                dialog.dismiss();
                // An empty list leaves the types area's visibility untouched and sends type "0" on
                // submit.
                if(response.size() > 0) {
                    issuesLayout.setVisibility(View.VISIBLE);
                    for(int i=0; i < response.size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.item_feedback, issuesLayout, false);
                        // Indexing issueViews by i assumes the list was empty before this call; it
                        // is filled only here, from onCreate.
                        issueViews.add((TextView)view);
                        issuesLayout.addView(view);
                        Map<String, String> feedbackType = response.get(i);
                        // The tag keeps the whole type map so buildParams can read its "status" at
                        // submit time.
                        issueViews.get(i).setTag(feedbackType);
                        issueViews.get(i).setText(feedbackType.get("desc"));
                        issueViews.get(i).setOnClickListener(v -> selectIssue(v));
                    }
                    if(issueViews.size() > 0) {
                        // Preselecting the first type means a type is always sent unless the list
                        // was empty.
                        issueViews.get(0).setSelected(true);
                    }
                }
            }
        });
    }

    public final void submitFeedback() {
        // Trimmed first, so input of only whitespace counts as empty.
        String content = inputText.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            showToastAsync("请输入内容");
            return;
        } else {
            if(new EmojiChecker().containsEmoji(content)) {
                showToastAsync("不支持发送表情");
                return;
            }
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("提交中...");
        HttpClient.getInstance().post("https://service.example/app/content/saveFeedback", buildParams(content), new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int statusCode, int errorType, String msg, BCD<Object> bcd) {
                super.onFailure(statusCode, errorType, msg, bcd);
                dialog.dismiss();
                // Prefers the server's parsed message and falls back to the transport message when
                // no body was parsed.
                showToastAsync(bcd != null ? bcd.getMessage() : msg);
            }

            @Override
            public void onSuccess(BCD<Object> bcd) {
                dialog.dismiss();
                new AlertDialog.Builder(FeedbackActivity.this)
                        .setMessage("您的反馈提交成功！我们尽快解决您的问题，感谢您的宝贵建议！")
                        .setCancelable(false)
                        .setOnDismissListener(dialog -> onDialogDismissed(dialog))
                        .setNegativeButton("继续反馈", (dialog, which) -> onContinueFeedback(dialog, which))
                        .setPositiveButton("关闭", (dialog, which) -> dialog.dismiss())
                        .create().show();
            }
        });
    }

    private void onDialogDismissed(DialogInterface dialog) {
        finish();
    }

    private void onContinueFeedback(DialogInterface dialog, int which) {
        // Starts a fresh, empty feedback screen; the button also dismisses the dialog, so the
        // dismiss listener then finishes this one.
        startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
    }

    public final void uploadImage(File file) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("上传中...");
        Map<String, File> files = new HashMap<>();
        // Sent as a single multipart part named "pictures0" for each upload.
        files.put("pictures0", file);
        RequestConfig requestConfig = RequestConfig.create();
        requestConfig.setMethod("POST");
        requestConfig.setDoOutput(false);
        requestConfig.setContentType("multipart/form-data");
        HttpClient.getInstance().upload("https://service.example/resmgr/upload", null, null, files, requestConfig, new RequestCallback3<UploadFile>(this) {
            @Override
            public void onFailure(int statusCode, int errorType, String msg, UploadFile uploadFile) {
                super.onFailure(statusCode, errorType, msg, uploadFile);
                showToastAsync(uploadFile != null ? uploadFile.msg : msg);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(UploadFile uploadFile) {
                dialog.dismiss();
                // Example: the first success makes the size 1, hides addButtons[0], loads the
                // image into images[0] and reveals imageLayouts[1]; after the third, size 3 equals
                // the slot count, so no further layout is shown.
                imagePaths.add(uploadFile.getUrl());
                addButtons[imagePaths.size() - 1].setVisibility(View.GONE);
                ImageLoader.load(FeedbackActivity.this, uploadFile.getUrl(), images[imagePaths.size() - 1]);
                if(imagePaths.size() < imageLayouts.length) {
                    imageLayouts[imagePaths.size()].setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Only the first item is used, matching the picker's single-selection
                    // settings.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 图片选择结果回调
                    if(selectList != null && selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        File file = new File(localMedia.getCompressPath());
                        uploadImage(file);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result on to the helper, which then reaches the callback methods above;
        // before the first add tap no helper exists and nothing is forwarded.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    public void onClick(View view) {
        // The submit button is the only view routed here; the add buttons and type views use their
        // own listeners.
        if(view.getId() == R.id.submit) {
            submitFeedback();
        }
    }
}
