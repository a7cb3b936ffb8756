/*
 * Edits a user's card settings, held in one ShareHelperSettings object that is fetched from the
 * server, changed through the screen's controls and posted back on save. onCreate wires every
 * control and then calls loadSettings; a successful fetch stores the result in settings, fills the
 * views and draws the card preview with refreshPreview. Switch handlers, text watchers and the two
 * dialogs write straight into settings, and most of them redraw the preview. Image changes go from
 * a button to a permission helper, then onPermissionGranted, openPictureSelector, onActivityResult
 * and uploadImage, which stores the returned URL. The switch handlers do nothing until the first
 * fetch has set settings.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.aa.ui.widget.SwitchButton;
import com.briterel.dldyr.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityShareHelperSettingsBinding;
import unnamed.AlertDialogFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import unnamed.DialogEditTitleBinding;
import unnamed.DialogWorkYearBinding;
import unnamed.GlideEngine;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import unnamed.RequestConfig;

public class ShareHelperSettingsActivity extends ViewBindingActivity<ActivityShareHelperSettingsBinding> implements View.OnClickListener, PermissionHelper2.PermissionCallback {

    /**
     * Three permissions shared by both helpers; the purpose strings passed with them in onCreate
     * are listed in the same order: camera, then storage twice.
     */
    public static final String[] CAMERA_AND_STORAGE_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    // request code 188: avatar image
    public PermissionHelper2 cameraPermissionHelper;
    // request code 189: QR code image
    public PermissionHelper2 storagePermissionHelper;

    /**
     * Null until the first fetch succeeds and replaced on every later fetch. Watchers, dialogs and
     * saveSettings all read and write this one object, so a reload discards unsaved edits.
     */
    public ShareHelperSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners are attached before loadSettings runs, so the fetch result that fills the
        // views reaches controls that are already wired.
        super.onCreate(savedInstanceState);

        setHeaderTitle("朋友圈名片设置");

        getBinding().editCardButton.setOnClickListener(this);
        getBinding().avatarUploadButton.setOnClickListener(this);
        getBinding().personalQrSelect.setOnClickListener(this);
        getBinding().businessQrSelect.setOnClickListener(this);
        getBinding().qrUploadButton.setOnClickListener(this);
        getBinding().workYearLayout.setOnClickListener(this);
        getBinding().titleLayout.setOnClickListener(this);
        getBinding().viewCardButton.setOnClickListener(this);
        getBinding().saveButton.setOnClickListener(this);

        // Each switch handler returns early while settings is null, so changes made before the
        // first fetch are not recorded.
        getBinding().iconSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateIconVisibility(buttonView, isChecked));
        getBinding().titleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateTitleVisibility(buttonView, isChecked));
        getBinding().workYearSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateWorkYearVisibility(buttonView, isChecked));
        getBinding().qrSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateQrCodeVisibility(buttonView, isChecked));
        getBinding().signSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateSignVisibility(buttonView, isChecked));
        getBinding().carteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateCarteVisibility(buttonView, isChecked));

        getBinding().carteNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text is stored as typed. An empty value here later makes
                // saveSettings stop with a toast.
                settings.carteName = getBinding().carteNameText.getText().toString().trim();
            }
        });

        getBinding().carteMobileText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                settings.carteMobile = getBinding().carteMobileText.getText().toString().trim();
            }
        });

        // Both helpers get the same permissions and purpose strings. Which one is asked to request
        // permissions decides whether the picked image comes back under request code 188 or 189.
        cameraPermissionHelper = new PermissionHelper2(this, CAMERA_AND_STORAGE_PERMISSIONS, new String[]{ getString(R.string.indefinitely_camera_permission_purpose), getString(R.string.indefinitely_sdcard_rw_permission_purpose), getString(R.string.indefinitely_sdcard_rw_permission_purpose) }, this);
        storagePermissionHelper = new PermissionHelper2(this, CAMERA_AND_STORAGE_PERMISSIONS, new String[]{ getString(R.string.indefinitely_camera_permission_purpose), getString(R.string.indefinitely_sdcard_rw_permission_purpose), getString(R.string.indefinitely_sdcard_rw_permission_purpose) }, this);

        loadSettings();
    }

    /**
     * Entry point for the first load: always shows a loading dialog. A reload after the web editor
     * returns calls fetchSettings(false) directly.
     */
    @RequiresNetwork
    public final void loadSettings(){
        fetchSettings(true);
    }

    /**
     * Shows a loading dialog only when showLoading is true. Otherwise a failure is left to the
     * callback's base handling and no error is shown here.
     */
    public final void fetchSettings(boolean showLoading){

        LoadingDialog dialog = null;
        if(showLoading){
            dialog = new LoadingDialog(this, getBinding().rootView, this);
            dialog.show(getResources().getString(R.string.loading));
        }

        LoadingDialog finalDialog = dialog;
        HttpClient.getInstance().get("https://portal.example/api/userCarte/query/detail", null, new RequestCallback<ShareHelperSettings>() {

            @Override
            public void onFailure(int errno, int errtyp, String msg, String data) {
                super.onFailure(errno, errtyp, msg, data);

                if(finalDialog != null){
                    // On a loading fetch the error message appears inside the dialog. settings
                    // keeps its previous value, which is still null on a first load.
                    finalDialog.showError(msg);
                }
            }

            @Override
            public void onSuccess(ShareHelperSettings result) {
                super.onSuccess(result);

                if(finalDialog != null){
                    finalDialog.dismiss();
                }

                // settings is assigned before any setText or setChecked below, so the text
                // watchers and switch handlers that fire in response write into the new object
                // instead of the old or null one.
                settings = result;

                getBinding().titleText.setText(result.title);
                getBinding().carteNameText.setText(result.carteName);
                getBinding().carteMobileText.setText(result.carteMobile);
                getBinding().workYearText.setText(result.workYear);

                ImageLoader.loadWithPlaceholder(ShareHelperSettingsActivity.this, result.icon, getBinding().avatarImage, R.mipmap.default_avatar);

                // A blank sign defaults to name and mobile joined by two spaces, for example "Li"
                // and "138" give "Li  138". This is written back into settings, so saving sends
                // it.
                if(TextUtils.isEmpty(result.sign)){
                    result.sign = result.carteName + "  " + result.carteMobile;
                }

                getBinding().signEdit.setText(result.sign);
                // A new watcher is attached on each successful fetch; it keeps settings.sign equal
                // to the untrimmed text of the sign box.
                getBinding().signEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        settings.sign = editable.toString();
                    }
                });
                // Each section's switch and its layout's visibility are both driven by isFlagOn,
                // so only the string "1" shows a section.
                getBinding().signSwitch.setChecked(isFlagOn(result.showSign));
                getBinding().signEdit.setVisibility(isFlagOn(result.showSign) ? View.VISIBLE : View.GONE);

                getBinding().carteSwitch.setChecked(isFlagOn(result.showCarte));
                getBinding().carteLayout.setVisibility(isFlagOn(result.showCarte) ? View.VISIBLE : View.GONE);

                getBinding().iconSwitch.setChecked(isFlagOn(result.showIcon));
                getBinding().iconLayout.setVisibility(isFlagOn(result.showIcon) ? View.VISIBLE : View.GONE);

                getBinding().titleSwitch.setChecked(isFlagOn(result.showTitle));
                getBinding().titleLayout.setVisibility(isFlagOn(result.showTitle) ? View.VISIBLE : View.GONE);

                getBinding().workYearSwitch.setChecked(isFlagOn(result.showWorkYear));
                getBinding().workYearLayout.setVisibility(isFlagOn(result.showWorkYear) ? View.VISIBLE : View.GONE);

                // Without a preview image, the first QR option cannot be used, so the type is
                // forced to 2. refreshPreview and saveSettings then rely on the uploaded qrCode.
                if(TextUtils.isEmpty(result.previewImg)){
                    settings.qrCodeType = 2;
                }

                // Only the button matching the type is selected here. Any other type value leaves
                // both unselected, and updateQrCode fills the gap when the QR switch is turned on.
                if(settings.qrCodeType == 1){
                    getBinding().personalQrSelect.setSelected(true);
                }else if(settings.qrCodeType == 2){
                    getBinding().businessQrSelect.setSelected(true);
                }

                getBinding().qrSwitch.setChecked(isFlagOn(result.showQrCode));
                getBinding().qrLayout.setVisibility(isFlagOn(result.showQrCode) ? View.VISIBLE : View.GONE);

                refreshPreview();
            }
        });
    }

    /**
     * Checks run in order: name, then mobile, then the QR rule. The first check that fails shows a
     * toast and stops the save, so only one message appears.
     */
    public final void saveSettings(){

        if(settings == null){
            return;
        }

        if(TextUtils.isEmpty(settings.carteName)){
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(settings.carteMobile)){
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // An uploaded QR image is required only when the card and its QR section are both shown
        // and type 2 is chosen. Type 1 uses previewImg and needs no upload.
        if(isFlagOn(settings.showCarte) && isFlagOn(settings.showQrCode) && settings.qrCodeType == 2 && TextUtils.isEmpty(settings.qrCode)){
            Toast.makeText(this, "请上传个人微信二维码", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show(getResources().getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();

        // every declared field of the settings object is sent as a request parameter
        Field[] fields = settings.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                // Field names become the parameter names, so renaming a field in
                // ShareHelperSettings changes what the server receives. A field that cannot be
                // read is logged and left out.
                params.put(field.getName(), field.get(settings));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HttpClient.getInstance().post("https://portal.example/api/userCarte/edit", params, new RequestCallback<Boolean>() {

            @Override
            public void onFailure(int errno, int errtyp, String msg, String data) {
                super.onFailure(errno, errtyp, msg, data);

                dialog.dismiss();

                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);

                dialog.dismiss();

                // The screen closes only on success. On failure the toast shows the server message
                // and every edit stays in settings for another try.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the binding's views. A click from any other
        // view falls through and does nothing.
        if(v == getBinding().editCardButton){

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "https://portal.example/apps/editBusinessCard");
            // Request code 190 makes onActivityResult reload the settings silently when the web
            // editor returns, whatever its result code.
            startActivityForResult(intent, 190);

        }else if(v == getBinding().avatarUploadButton){
            cameraPermissionHelper.requestPermissions();
        }else if(getBinding().personalQrSelect == v){

            // With no preview image there is nothing to select for type 1, so the button opens the
            // web page instead and the selection stays unchanged.
            if(TextUtils.isEmpty(settings.previewImg)){
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://portal.example/apps/businessCard");
                startActivity(intent);
            }else{
                getBinding().personalQrSelect.setSelected(true);
                getBinding().businessQrSelect.setSelected(false);
                settings.qrCodeType = 1;
                refreshPreview();
            }

        }else if(getBinding().businessQrSelect ==  v){
            // Both buttons are set explicitly so that exactly one is selected after the tap, and
            // settings.qrCodeType matches what is shown.
            getBinding().personalQrSelect.setSelected(false);
            getBinding().businessQrSelect.setSelected(true);
            settings.qrCodeType = 2;
            refreshPreview();
        }else if(v == getBinding().qrUploadButton){
            storagePermissionHelper.requestPermissions();
        }else if(v == getBinding().workYearLayout){
            showWorkYearDialog();
        }else if(v == getBinding().titleLayout){
            showTitleDialog();
        }else if(v == getBinding().saveButton){
            saveSettings();
        }else if(v == getBinding().viewCardButton){

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "https://portal.example/apps/businessCard");
            startActivity(intent);
        }
    }

    @Override
    public boolean onPermissionCancelled(int requestCode) {
        return false;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // All four permission callbacks receive the request code, which is passed on unchanged so
        // the picker result can be routed to the right image.
        openPictureSelector(requestCode);
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        return false;
    }

    @Override
    public boolean onPermissionRefused(int requestCode) {
        return PermissionUtils.onPermissionRefused(this, requestCode);
    }

    public final void openPictureSelector(int requestCode){

        // Sets up a single-image gallery pick with a camera option, compression and a square 1:1
        // crop. onActivityResult reads the compressed path, so compression must stay on.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .imageEngine(GlideEngine.getInstance())
                .previewVideo(true)
                .compress(true)
                .minimumCompressSize(2048)
                .recordVideoSecond(10)
                .enableCrop(true)
                .withAspectRatio(1, 1);

        Intent intent = new Intent(this, PictureSelectorActivity.class);

        // The camera helper is checked first. Whichever helper reports this request code as
        // granted decides between 188 and 189; if neither does, no picker is launched.
        if(cameraPermissionHelper.isGranted(requestCode)){
            startActivityForResult(intent, 188);
        }else if(storagePermissionHelper.isGranted(requestCode)){
            startActivityForResult(intent, 189);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission result is passed to both helpers. The null checks cover a result that
        // arrives before onCreate has built them.
        if(cameraPermissionHelper != null){
            cameraPermissionHelper.handleResult(requestCode, permissions, grantResults);
        }

        if(storagePermissionHelper != null){
            storagePermissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 188 and 189 share one path and differ only in how uploadImage stores the URL. A
        // cancelled pick or an empty result uploads nothing.
        switch (requestCode){
            case 188:
            case 189:
                if (resultCode == Activity.RESULT_OK){

                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if(result != null && result.size() > 0) {
                        // Only the first item is used, which matches the single-selection setup,
                        // and its compressed file is the one uploaded.
                        uploadImage(new File(result.get(0).getCompressPath()), requestCode);
                    }
                }
                break;
            case 190:
                fetchSettings(false);
                break;
        }
    }

    /**
     * requestCode picks the target field: 188 sets the avatar view and settings.icon; 189 sets
     * settings.qrCode only, which becomes visible through refreshPreview when the QR type is 2.
     */
    public final void uploadImage(File file, int requestCode){

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("上传中...");

        Map<String, File> files = new HashMap<>();
        // The one file is sent as a multipart part named "pictures0". No other form fields are
        // added.
        files.put("pictures0", file);

        RequestConfig config = RequestConfig.create();
        config.setMethod("POST");
        config.setDoOutput(false);
        config.setContentType("multipart/form-data");

        HttpClient.getInstance().upload("https://portal.example/resmgr/upload", null, null, files, config, new RequestCallback3<UploadFile>(this){

            @Override
            public void onFailure(int errno, int errtyp, String msg, UploadFile data) {
                super.onFailure(errno, errtyp, msg, data);

                // A message from the parsed upload body takes priority, and the callback's own
                // message is used when there is no body.
                ShareHelperSettingsActivity.this.showToastAsync(data != null ? data.msg : msg);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(UploadFile file) {
                dialog.dismiss();

                if(requestCode == 188){
                    ImageLoader.load(ShareHelperSettingsActivity.this, file.getUrl(), getBinding().avatarImage);
                    settings.icon = file.getUrl();
                }else if(requestCode == 189){
                    settings.qrCode = file.getUrl();
                }

                refreshPreview();
            }
        });
    }

    /**
     * Each update handler stores "1" or "0", the exact strings isFlagOn tests for, so the state
     * sent on save matches the switch.
     */
    private void updateIconVisibility(SwitchButton buttonView, boolean isChecked){
        if(settings == null) return;
        getBinding().iconLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        settings.showIcon = isChecked ? "1" : "0";

        refreshPreview();
    }

    private void updateTitleVisibility(SwitchButton buttonView, boolean isChecked){
        if(settings == null) return;

        getBinding().titleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        settings.showTitle = isChecked ? "1" : "0";

        refreshPreview();
    }

    private void updateWorkYearVisibility(SwitchButton buttonView, boolean isChecked){
        if(settings == null) return;
        getBinding().workYearLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        settings.showWorkYear = isChecked ? "1" : "0";

        refreshPreview();
    }

    private void updateQrCodeVisibility(SwitchButton buttonView, boolean isChecked){
        if(settings == null) return;

        // Turning the QR section on with neither option selected defaults to type 1 and selects
        // the first button, so a type is always chosen while the section is visible.
        if(isChecked && !getBinding().personalQrSelect.isSelected() && !getBinding().businessQrSelect.isSelected()){
            getBinding().personalQrSelect.setSelected(true);
            settings.qrCodeType = 1;
        }

        getBinding().qrLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        settings.showQrCode = isChecked ? "1" : "0";

        refreshPreview();
    }

    /**
     * The sign is not part of the preview, so unlike the other handlers this one does not call
     * refreshPreview.
     */
    private void updateSignVisibility(SwitchButton buttonView, boolean isChecked){
        if(settings == null) return;
        getBinding().signEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        settings.showSign = isChecked ? "1" : "0";
    }

    private void updateCarteVisibility(SwitchButton buttonView, boolean isChecked){
        if(settings == null) return;
        getBinding().carteLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        settings.showCarte = isChecked ? "1" : "0";

        refreshPreview();
    }

    /**
     * True only for the exact string "1"; null, "0", "true" or " 1" are all off. TextUtils.equals
     * allows a null flag without throwing.
     */
    public final boolean isFlagOn(String flag){
        return TextUtils.equals("1", flag);
    }

    public final void showTitleDialog(){

        DialogEditTitleBinding dialogBinding = DialogEditTitleBinding.inflate(getLayoutInflater());
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(this);
        builder.setBackgroundColorRes(R.color.transparent);
        builder.setContentView(dialogBinding.getRoot());

        AlertDialogFactory dialog = builder.create();

        // The dialog window is sized to 80% of the display width; for example, a 1080 px wide
        // display gives 864 px.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int)(display.getWidth() * 0.8);
        dialog.show();

        dialogBinding.titleEdit.setText(settings.title);

        // One shared listener for the four preset options: it copies the tapped option's text into
        // the edit box, moves the cursor to the end and leaves only that option selected.
        View.OnClickListener listener = view -> {
            String title = ((TextView)view).getText().toString();
            dialogBinding.titleEdit.setText(title);
            dialogBinding.titleEdit.setSelection(title.length());

            dialogBinding.option1.setSelected(false);
            dialogBinding.option2.setSelected(false);
            dialogBinding.option3.setSelected(false);
            dialogBinding.option4.setSelected(false);

            view.setSelected(true);
        };

        dialogBinding.option1.setOnClickListener(listener);
        dialogBinding.option2.setOnClickListener(listener);
        dialogBinding.option3.setOnClickListener(listener);
        dialogBinding.option4.setOnClickListener(listener);

        dialogBinding.cancel.setOnClickListener(view -> dialog.dismiss());

        dialogBinding.confirm.setOnClickListener(view -> {

            // The edit box is trimmed and checked for emptiness before the dialog closes, so an
            // empty title keeps the dialog open with a toast.
            String title = dialogBinding.titleEdit.getText().toString().trim();
            if(TextUtils.isEmpty(title)){
                Toast.makeText(getApplicationContext(), "职位不能未空", Toast.LENGTH_SHORT).show();
                return;
            }

            dialog.dismiss();

            settings.title = title;
            getBinding().titleText.setText(settings.title);

            refreshPreview();
        });
    }

    /**
     * Does nothing while showCarte is off, so the preview is left as it was last drawn. It reads
     * settings without a null check, so callers must run it only after a fetch has succeeded.
     */
    public final void refreshPreview(){

        if(isFlagOn(settings.showCarte)){

            if(isFlagOn(settings.showIcon)){
                getBinding().previewAvatar.setVisibility(View.VISIBLE);
                ImageLoader.load(ShareHelperSettingsActivity.this, settings.icon, getBinding().previewAvatar);
            }else{
                getBinding().previewAvatar.setVisibility(View.GONE);
            }

            StringBuilder sb = new StringBuilder();

            // The title line joins the enabled parts with one space. For example, title "Agent"
            // and workYear "3年" with both shown give "Agent 从业3年", and with only work years shown
            // it gives "从业3年".
            if(isFlagOn(settings.showTitle)){
                sb.append(settings.title);
            }

            if(isFlagOn(settings.showWorkYear)){

                if(sb.length() > 0){
                    sb.append(" ");
                }

                sb.append("从业").append(settings.workYear);
            }

            if(sb.length() > 0){
                getBinding().previewTitleText.setVisibility(View.VISIBLE);
                getBinding().previewTitleText.setText(sb.toString());
            }else{
                getBinding().previewTitleText.setVisibility(View.GONE);
            }

            getBinding().previewCarteName.setText(settings.carteName);
            getBinding().previewCarteMobile.setText(settings.carteMobile);

            if(isFlagOn(settings.showQrCode)){
                getBinding().previewQrImage.setVisibility(View.VISIBLE);

                // Type 1 shows the server preview image; any other type, including 2, shows the
                // uploaded qrCode.
                if(settings.qrCodeType == 1){
                    ImageLoader.load(ShareHelperSettingsActivity.this, settings.previewImg, getBinding().previewQrImage);
                }else{
                    ImageLoader.load(ShareHelperSettingsActivity.this, settings.qrCode, getBinding().previewQrImage);
                }

            }else{
                getBinding().previewQrImage.setVisibility(View.GONE);
            }
        }
    }

    public final void showWorkYearDialog(){

        DialogWorkYearBinding dialogBinding = DialogWorkYearBinding.inflate(getLayoutInflater());

        List<String> workYears = new ArrayList<>();
        // Builds 21 entries: "1年" to "20年", then "20年+" as the last one. The wheel's selected
        // index is used to look up these entries on confirm.
        for(int i = 1; i <= 20; i++){
            workYears.add(i + "年");
        }

        workYears.add("20年+");

        dialogBinding.wheelView.reset();
        dialogBinding.wheelView.setTextSize(18);
        dialogBinding.wheelView.setCenterTextColor(Color.parseColor("#3C464F"));
        dialogBinding.wheelView.setItemsVisibleCount(7);
        dialogBinding.wheelView.setOuterTextColor(Color.parseColor("#999999"));
        dialogBinding.wheelView.setDividerColor(Color.parseColor("#F2F2F5"));
        dialogBinding.wheelView.setItems(workYears);

        try {
            // A stored value that is not one of the 21 entries makes indexOf return -1. Any
            // exception from setting that position is swallowed so the dialog still opens.
            dialogBinding.wheelView.setCurrentPosition(workYears.indexOf(settings.workYear));
        }catch (Exception e){
        }

        Dialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        dialogBinding.cancel.setOnClickListener(view -> dialog.dismiss());

        dialogBinding.confirm.setOnClickListener(view -> {

            dialog.dismiss();

            // The chosen text, such as "5年", is stored as is in settings.workYear. refreshPreview
            // puts it after "从业".
            String value = workYears.get(dialogBinding.wheelView.getSelectedItem());

            getBinding().workYearText.setText(value);

            settings.workYear = value;

            refreshPreview();
        });
    }
}
