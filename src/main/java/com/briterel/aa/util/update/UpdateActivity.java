/*
 * Shows an update prompt as an activity, downloads the new APK and hands it to the system
 * installer. loadUpdateInfo reads the Upgrade passed under "APP_VERSION", fills the views and sets
 * the cancel behaviour from updateStrategy. Tapping confirm starts a FileDownloader task; its
 * listener drives the progress bar, registers NetReceiver to restart or pause on connectivity
 * changes, and on completion checks the unknown-sources permission before installing. downloadId
 * doubles as the busy flag, with -1 meaning idle. The file path is kept in SharedPreferences so
 * that installApk and onActivityResult can find it again.
 */
package com.briterel.aa.util.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.briterel.aa.entry.Upgrade;
import com.briterel.dldyr.R;

import java.io.File;

import androidx.appcompat.app.AlertDialog;
import unnamed.Md5Utils;
import unnamed.PhoneUtils;
import unnamed.ScreenUtils;

/**
 * 更新提示框
 */
public class UpdateActivity extends Activity {

    /**
     * Download address taken from appVersion; its MD5 also names the saved file.
     */
    public String updateUrl;
    public TextView confirmButton;
    public NumberProgressBar progressBar;
    public TextView versionView;
    public TextView contentView;
    /**
     * Path of the target file, set by startDownload. installApk reads the stored copy through
     * getUpdatePath, not this field.
     */
    public String savePath;
    /**
     * Id of the running FileDownloader task, or -1 when there is none. isDownloading tests only
     * this value, and pauseDownload resets it.
     */
    public int downloadId = -1;
    /**
     * 当前弹窗需要展示的升级策略
     */
    public int updateStrategy;
    /**
     * 软件安装授权页面跳转requestCode
     */
    public static int permissionRequestCode = 256;
    /**
     * 软件安装跳转页面requestCode
     */
    public static int installRequestCode = 512;
    public AlertDialog dialog;
    /**
     * Non-null only while registered. pending creates and registers it once, completed unregisters
     * and clears it, and onDestroy unregisters whatever is left.
     */
    public NetReceiver netReceiver;

    //=====监听事件================================

    /**
     * 点击“立即更新”
     *
     * @param view view
     */
    private void onConfirmClicked(View view) {
        // The confirm and cancel buttons are hidden and the progress bar shown before the download
        // starts, so neither button can be pressed again.
        confirmButton.setVisibility(View.GONE);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        retryDownload();
    }

    /**
     * 点击“取消更新”
     *
     * @param which 用户点击选择
     */
    private void onCancelClicked(DialogInterface face,int which) {
        // Both cancel handlers ignore their arguments and just close the activity.
        finish();
    }

    /**
     * 点击“取消更新”
     *
     * @param which 用户点击选择
     */
    private void onCancelRetryClicked(DialogInterface face,int which) {
        finish();
    }

    //==========系统监听事件=========================

    /**
     * 关闭弹窗时不使用过渡动画
     */
    @Override
    public void finish() {
        super.finish();
        // Running this after super.finish replaces the exit animation with none.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        /* 强制更新时，后退无效*/
        if (updateStrategy == -1) {
            return;
        }

        // Back is ignored for strategy -1 and also while a download id is held; otherwise the
        // activity closes normally.
        if (isDownloading()) {
            return;
        }
        pauseDownload();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An active task is paused once the activity is gone. The receiver is unregistered only if
        // completed has not already cleared it.
        if (isDownloading())
            pauseDownload();
        if (netReceiver != null)
            unregisterReceiver(netReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //==========更新提示窗初始化============

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before loadUpdateInfo, which looks up its views with
        // findViewById.
        setContentView(R.layout.dialog_update);
        loadUpdateInfo();
        // Taps outside the window do not close the prompt.
        setFinishOnTouchOutside(false);
    }

    //=====更新弹出框==================================

    /**
     * 解析并准备更新数据
     */
    public void loadUpdateInfo() {
        /* 获取升级信息 */
        Upgrade upgradeBean = (Upgrade) getIntent().getParcelableExtra("APP_VERSION");
        // An intent without the APP_VERSION extra closes the screen at once.
        if(upgradeBean == null) {
            finish();
            return;
        }
        // The strategy is stored before anything that can fail, so the back handling and later
        // dialogs still know whether the update is forced.
        updateStrategy = upgradeBean.updateStrategy;
        // The try block also covers a null appVersion. The resulting NullPointerException lands in
        // the catch and closes the activity, just as an empty updateUrl does.
        try {
            updateUrl = upgradeBean.appVersion.updateUrl;
            if(TextUtils.isEmpty(updateUrl)) {
                finish();
                return;
            }

            int strategy = updateStrategy;
            // Strategy 0 matches neither branch, so the cancel view keeps whatever the layout
            // gives it.
            if (strategy == -1) { //强制更新策略，取消按钮不可展示
                findViewById(R.id.cancel).setVisibility(View.GONE);
            } else if (strategy != 0){  //非强制更新策略
                findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // initViews must run before the setText calls below because it assigns versionView and
            // contentView.
            initViews();

            /* 获取更新信息 */
            String version = upgradeBean.appVersion.version;
            // The version is formatted with %S, which upper-cases it, so "1.2.0-beta" shows as
            // "V1.2.0-BETA". A null description is shown as an empty string.
            String updateDesc = upgradeBean.appVersion.updateDescription;

            /* 展示升级信息 */
            versionView.setText(String.format("V%S", version));
            contentView.setText(updateDesc == null ? "" : updateDesc);

        } catch (Exception e) {
            finish();
        }
    }

    //==========下载===================

    public final void initViews() {
        // Sizes the content panel to 85% of the screen width, e.g. 918 px on a 1080 px screen. It
        // then looks up the views that later methods use and wires confirmButton to
        // onConfirmClicked.
        ImageView image = findViewById(R.id.image);
        View contentLayout = findViewById(R.id.content_layout);
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        contentParams.width = (int) (ScreenUtils.getScreenWidth(this) * 0.85f);
        contentLayout.setLayoutParams(contentParams);

        progressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
        confirmButton = (TextView) findViewById(R.id.positiveButton);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        versionView = (TextView) findViewById(R.id.tv_version);
        contentView = (TextView) findViewById(R.id.content);
    }

    public void retryDownload() {
        // Each retry builds a fresh task through startDownload.
        startDownload();
    }

    /**
     * 开始下载
     */
    public final void startDownload() {
        FileDownloader.setup(this);
        // The file name is the MD5 of the URL plus the extension returned by
        // PhoneUtils.getFileExtension, placed in a tmpdir1 folder under FileDownloader's default
        // save root. Because it depends only on the URL, every attempt writes to the same path.
        String md5 = Md5Utils.md5(updateUrl, "utf-8");
        savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "tmpdir1" + File.separator + md5 + PhoneUtils.getFileExtension(updateUrl);

        // The path is stored before the task starts, so it is already available when completed
        // calls installApk.
        saveUpdatePath(UpdateActivity.this, savePath);
        // start returns the task id, and holding it marks the activity as downloading.
        downloadId = createDownloadTask(updateUrl).start();
    }

    public void pauseDownload() {
        // Resetting to -1 lets NetReceiver start a new task when the network comes back, because
        // it retries only while isDownloading is false.
        FileDownloader.getImpl().pause(downloadId);
        downloadId = -1;
    }

    /**
     * 检查是否允许安装未知来源应用，未允许时跳转授权页面
     */
    public final boolean checkInstallPermission(Activity activity) {
        // Below Android O there is no per-app install permission, so the method returns true. On O
        // and later without the permission, it opens the settings screen with
        // permissionRequestCode and returns false, and the flow continues in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                activity.startActivityForResult(intent, permissionRequestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 创建下载任务
     *
     * @param url 下载的文件地址。
     * @return 下载任务。
     */
    public final BaseDownloadTask createDownloadTask(String url) {
        // The false flag passes savePath as a file path rather than a directory.
        return FileDownloader.getImpl().create(url)
                .setPath(savePath, false)
                .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setTag(null)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    public void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Clearing the field after unregistering keeps onDestroy from
                        // unregistering the same receiver a second time.
                        if (netReceiver != null) {
                            unregisterReceiver(netReceiver);
                            netReceiver = null;
                        }

                        // When permission is missing, checkInstallPermission has already opened
                        // settings, and installation resumes in onActivityResult.
                        if (checkInstallPermission(UpdateActivity.this)) {
                            installApk();
                        }

                        if (getDialog(UpdateActivity.this) != null && getDialog(UpdateActivity.this).isShowing()) {
                            getDialog(UpdateActivity.this).dismiss();
                        }
                    }

                    @Override
                    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // No toast is shown once the activity is finishing or destroyed.
                        if(!isDestroyed() && !isFinishing()) {
                            e.printStackTrace();
                            Toast.makeText(UpdateActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        // pending can fire on each attempt; the null check keeps a single receiver
                        // registered.
                        if (netReceiver == null) {
                            netReceiver = new NetReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                            registerReceiver(netReceiver, intentFilter);
                        }
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Computes the percentage in float before casting, e.g. 512 of 2048 bytes
                        // gives 0.25 × 100 = 25.
                        progressBar.setProgress((int) (soFarBytes * 1.0f / totalBytes * 100.0));
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
    }

    public boolean saveUpdatePath(Context context, String path){
        // Mode 0 is MODE_PRIVATE. commit writes synchronously and returns whether it succeeded,
        // but startDownload ignores that result.
        SharedPreferences preferences = context.getSharedPreferences("update_path", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("updatePath",path);
        return edit.commit();
    }

    public String getUpdatePath(Context context){
        SharedPreferences preferences = context.getSharedPreferences("update_path", 0);
        // Returns null when no path has been stored yet.
        return preferences.getString("updatePath",null);
    }

    public final boolean installApk() {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Reads the path saved by startDownload rather than the savePath field.
        File file = new File(getUpdatePath(UpdateActivity.this));

        Uri apkFileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            apkFileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkFileUri = Uri.fromFile(file);
        }

        installIntent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        // Started for result so that onActivityResult can react when the installer returns.
        startActivityForResult(installIntent, installRequestCode);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AlertDialog.Builder builder;
        // Returning from the unknown-sources settings screen. Besides the result code, the
        // permission itself is re-read on O and later, because the settings screen may not report
        // RESULT_OK.
        if (requestCode == permissionRequestCode) {    //授权软件跳转回执
            if (resultCode == Activity.RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && getPackageManager().canRequestPackageInstalls())) {
                File file = new File(getUpdatePath(UpdateActivity.this));
                // The saved path must still point to an existing file; otherwise the activity logs
                // a warning and closes.
                if (file.exists() && file.isFile()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (getPackageManager().canRequestPackageInstalls()) {
                            installApk();
                        } else {
                            builder = new AlertDialog.Builder(UpdateActivity.this,
                                    R.style.DialogUpdate)
                                    .setMessage(R.string.install_external_permission_purpose)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkInstallPermission(UpdateActivity.this);
                                        }
                                    });
                            // For a forced update the explanation dialog has no cancel button and
                            // cannot be dismissed by back, so the only way out is OK, which
                            // reopens settings.
                            if (updateStrategy == -1) {
                                builder.setCancelable(false);
                            } else {
                                builder.setNegativeButton(R.string.cancel,
                                        (dialog, which) -> onCancelClicked(dialog, which));
                            }
                            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        }
                    }
                } else {
                    Log.w("UpdateDialog", "Install apk not exists.");
                    finish();
                }
            } else {
                // The permission is still missing. The dialog explains why it is needed and offers
                // to reopen settings; as above, a forced update allows no cancel.
                builder = new AlertDialog.Builder(UpdateActivity.this,
                        R.style.DialogUpdate)
                        .setMessage(R.string.install_external_permission_purpose)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkInstallPermission(UpdateActivity.this);
                            }
                        });
                if (updateStrategy == -1) {
                    builder.setCancelable(false);
                } else {
                    builder.setNegativeButton(R.string.cancel,
                            (dialog, which) -> onCancelRetryClicked(dialog, which));
                }
                builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

            }
        } else if (requestCode == installRequestCode) {
            // When the installer returns, RESULT_OK closes the prompt. Any other result relaunches
            // the installer for a forced update, and does so again on each further non-OK return;
            // an optional update just closes.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else {
                if (updateStrategy == -1) {
                    installApk();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * 当前是否正在下载
     */
    public final boolean isDownloading() {
        return downloadId != -1;
    }

    /**
     * These static helpers expose this instance's fields and methods to outside code; the download
     * listener uses getDialog.
     */
    public static NetReceiver getNetReceiver(UpdateActivity updateActivity) {
        return updateActivity.netReceiver;
    }

    public static NetReceiver setNetReceiver(UpdateActivity updateActivity, NetReceiver receiver) {
        updateActivity.netReceiver = receiver;
        return receiver;
    }

    public static NumberProgressBar getProgressBar(UpdateActivity updateActivity) {
        return updateActivity.progressBar;
    }

    public static boolean checkInstallPermissionFor(UpdateActivity updateActivity, Activity activity) {
        return updateActivity.checkInstallPermission(activity);
    }

    public static boolean installApkFor(UpdateActivity updateActivity) {
        return updateActivity.installApk();
    }

    public static AlertDialog getDialog(UpdateActivity updateActivity) {
        return updateActivity.dialog;
    }

    /**
     * 网络监听
     */
    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    // A connected, available Wi-Fi or mobile network restarts the download only
                    // when no task id is held. Any other connected type does nothing. A network
                    // that is not connected or not available pauses the task and clears the id, so
                    // the next connection starts a new task.
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) && !isDownloading()) {
                            retryDownload();
                        }
                    } else {
                        pauseDownload();
                    }
                }
            }
        }
    }
}
