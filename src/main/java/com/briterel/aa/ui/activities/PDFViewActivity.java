/*
 * Shows a PDF named by the url extra. Once storage permissions are granted, it starts
 * DownLoadActivity for a result and loads the returned local path into the PDF view. A
 * password-protected file raises onError, which asks for a password and reloads; this repeats
 * until the file opens or the user cancels. The first page change adds a share button that sends
 * the local file. A failed load deletes the local file, and onDestroy also deletes it when
 * keepFile is false.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.shockwave.pdfium.PdfPasswordException;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.io.File;

import okhttp3.Request;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import unnamed.PermissionHelper2;
import unnamed.Md5Utils;

public class PDFViewActivity extends BaseActivity implements OnPageChangeListener, OnErrorListener, OnLoadCompleteListener, PermissionHelper2.PermissionCallback {
    public TextView pageIndex;
    public String filePath = "";
    public PDFView pdfView;
    /**
     * Counts the password prompts shown. From the second prompt on, the error message is shown
     * first, so the user knows the last entry failed.
     */
    public int passwordAttempts;
    public PermissionHelper2 permissionHelper;
    /**
     * Ensures the share icon is added to the header only on the first page change.
     */
    public boolean titleShown;
    public volatile boolean keepFile = true;
    public String url;


    /**
     * Offers only the "wx" share target, sending the local file at filePath with the shown title.
     */
    private void onShareClicked(String title, View view, int p) {
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("target", new String[]{"wx"});
        intent.putExtra("share_data", new Share.File(filePath, title));
        startActivity(intent);
    }

    private void onPasswordCancelled(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * The entry is trimmed before it is used as the document password.
     */
    private void onPasswordConfirmed(EditText editText, DialogInterface dialog, int which) {
        loadPdf(editText.getText().toString().trim());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdf_view);
        String title = getIntent().getStringExtra("title");
        // A title spelled "null" in any letter case counts as missing, and the url check below
        // uses the same rule.
        if (!TextUtils.isEmpty(title) && !title.equalsIgnoreCase("null")) {
            setHeaderTitle(title);
        } else {
            setHeaderTitle("PDF");
        }
        url = getIntent().getStringExtra("url");
        try {
            // throws if the url is malformed
            new Request.Builder().url(url);
        } catch (Exception e) {
            // Leaves before any view lookup or permission request.
            showToastAsync("PDF链接错误");
            finish();
            return;
        }
        pageIndex = findViewById(R.id.page_index);
        pdfView = findViewById(R.id.pdfView);
        if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
            String[] perms_save = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            permissionHelper = new PermissionHelper2(
                    this,
                    perms_save,
                    new String[]{
                            getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                            getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                    }, this);
            // A grant leads to onPermissionGranted, which starts the download; any other outcome
            // closes the screen.
            permissionHelper.requestPermissions();
        } else {
            showToastAsync("文件不存在");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // keepFile starts true, so the downloaded file is removed here only once it has been set
        // to false.
        if (!keepFile) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (pdfView != null) {
            pdfView.recycle();
        }
    }


    @Override
    public void onPermissionGranted(int permissionType) {
        // Holds the path computed by downloadPdf until the download result replaces it.
        filePath = downloadPdf(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onPermissionCancelled(int permissionType) {
        // Cancelled, denied and refused all close the screen and return false.
        finish();
        return false;
    }

    @Override
    public boolean onPermissionDenied(int permissionType) {
        finish();
        return false;
    }

    @Override
    public boolean onPermissionRefused(int permissionType) {
        finish();
        return false;
    }


    @Override
    public void onPageChanged(int page, int total) {
        pageIndex.setVisibility(View.VISIBLE);
        // page is zero-based here, so page 0 of 12 shows "1/12".
        pageIndex.setText(String.format("%d/%d", page + 1, total));
        if (!titleShown) {
            titleShown = true;
            String title = getIntent().getStringExtra("title");
            // Uses the same "null" rule as onCreate.
            if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
                title = "PDF";
            }
            final String shareTitle = title;
            setHeaderIcons(title, new int[]{R.mipmap.title_share_icon}, (view, p) -> onShareClicked(shareTitle, view, p));
        }
    }


    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled download or a different request code, only shows
        // a failure toast.
        if (resultCode == RESULT_OK && requestCode == 1000 && data !=null) {
            filePath = data.getStringExtra("downLoadPath");
            // The first load passes no password.
            loadPdf(null);
        }else {
            showToastAsync("加载pdf失败,请返回重新加载");
        }
    }

    @Override
    public void onError(Throwable t) {
        // The password dialog cannot be dismissed without pressing a button. The user either
        // enters a password, which reloads through onPasswordConfirmed and may fail back into this
        // method, or cancels and closes the screen. The first prompt shows no toast; later prompts
        // show the error message first.
        if (t instanceof PdfPasswordException) {
            if (passwordAttempts > 0) {
                showToastAsync(t.getMessage());
            }
            View dv = View.inflate(this, R.layout.dialog_pwd_input, null);
            EditText editText = dv.findViewById(R.id.editText);
            editText.setHint("请输入密码");
            new AlertDialog.Builder(this).setTitle("需要密码").setView(dv).setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> onPasswordConfirmed(editText, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onPasswordCancelled(dialog, which))
                    .create().show();

            passwordAttempts++;
        } else {
            // Any other error removes the local file at filePath and shows a failure toast.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            showToastAsync("加载pdf失败,请返回重新加载");
        }
    }

    /**
     * Builds a path under the downloader's default root from an encoded form of url and returns
     * it. The actual download happens in DownLoadActivity, whose result supplies the path that is
     * then loaded.
     */
    public String downloadPdf(String url) {
        String fileName = Md5Utils.md5(url, "utf-8");
        String path = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "tmpdir1" + File.separator + fileName + ".pdf";
        File file = new File(path);

        Intent intent = new Intent(this, DownLoadActivity.class);
        intent.putExtra("url", this.url);
        intent.putExtra("file_name", getIntent().getStringExtra("file_name"));
        intent.putExtra("mime", "pdf");
        startActivityForResult(intent, 1000);
        return path;
    }

    /**
     * Does nothing when filePath is null. Otherwise it opens the file with pwd as the document
     * password, which is null on the first try and the dialog entry on later tries.
     */
    public final void loadPdf(String pwd) {
        if (filePath != null) {
            File file = new File(filePath);
            PDFView.Configurator pictureFullWidthLoad = pdfView.fromFile(file);
            pictureFullWidthLoad.enableSwipe(true);
            pictureFullWidthLoad.swipeHorizontal(false);
            pictureFullWidthLoad.enableDoubletap(true);
            pictureFullWidthLoad.defaultPage(0);
            pictureFullWidthLoad.onPageChange(this);
            pictureFullWidthLoad.enableAnnotationRendering(true);
            pictureFullWidthLoad.password(pwd);
            pictureFullWidthLoad.onError(this);
            pictureFullWidthLoad.onLoad(this);
            pictureFullWidthLoad.scrollHandle(null);
            pictureFullWidthLoad.enableAntialiasing(true);
            pictureFullWidthLoad.spacing(0);
            pictureFullWidthLoad.load();
        }
    }
}
