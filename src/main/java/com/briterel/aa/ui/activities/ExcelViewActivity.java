/*
 * Shows a spreadsheet from a URL. After storage permission, it launches DownLoadActivity for a
 * result. It then either hands the saved file to an external viewer chosen by the "fileSuffix"
 * extra, or renders it in-app with ExcelTableLoader and a SmartTable. The loader reports sheet
 * names back through showSheetNames, which fills a horizontal tab strip whose clicks switch the
 * visible sheet. Invalid URLs, refused permission and failed downloads all close or warn without
 * opening anything.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.CellData;
import unnamed.ExcelTableLoader;
import unnamed.PermissionHelper2;
import unnamed.SheetNamesCallback;
import com.bin.david.form.data.style.FontStyle;
import unnamed.TableLoader;

/**
 * Excel预览
 */

public class ExcelViewActivity extends BaseActivity implements PermissionHelper2.PermissionCallback, SheetNamesCallback {

    private String fileUrl;
    private String fileSuffix;

    private RecyclerView recyclerView;

    private SmartTable<CellData> smartTable;

    private TableLoader<CellData> tableView;

    /**
     * Sheet tabs: the selected one is drawn with blue text on white, the rest with dark text on
     * grey. selectedPosition starts at 0 to match the sheet that showSheetNames opens first.
     */
    private static class SheetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private int selectedPosition = 0;
        public SheetAdapter(List<String> data) {
            super(R.layout.item_sheet, data);

        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.sheet_name, item);
            helper.setTextColor(R.id.sheet_name, Color.parseColor(selectedPosition == helper.getAbsoluteAdapterPosition() ? "#079df9" : "#333333"));
            helper.getView(R.id.sheet_name).setBackgroundColor(Color.parseColor(selectedPosition == helper.getAbsoluteAdapterPosition() ? "#FFFFFF" : "#f0f0f0"));
        }

        /**
         * 设置选中的位置
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            // The whole list is rebound so the old tab loses its highlight as the new one gains
            // it.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_view);

        String title = getIntent().getStringExtra("title");
        // A missing title, or the literal text "null", falls back to "Excel".
        if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
            setHeaderTitle("Excel");
        } else {
            setHeaderTitle(title);
        }

        fileUrl = getIntent().getStringExtra("url");
        fileSuffix = getIntent().getStringExtra("fileSuffix");

        // OkHttp's Request.Builder.url throws for a string it cannot parse as an HTTP or HTTPS
        // URL, so the builder serves only as a validity check.
        try {
            // throws on a malformed url
            Request.Builder builder = new Request.Builder().url(fileUrl);
        } catch (Exception e) {
            showToastAsync("PDF链接错误");
            finish();
            return;
        }

        if (TextUtils.isEmpty(fileUrl) || "null".equalsIgnoreCase(fileUrl)) {
            showToastAsync("文件不存在");
            finish();
            return;
        }


        permissionHelper = new PermissionHelper2(this, PERMISSIONS, new String[]{
                getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                getString(R.string.indefinitely_sdcard_rw_permission_purpose),
        }, this);
        // Permission is requested before the views are bound; the download result arrives later
        // through onActivityResult, by which time they are assigned.
        permissionHelper.requestPermissions();

        int textSize = getResources().getDimensionPixelSize(R.dimen.sp_15);
        FontStyle.setDefaultTextSize(textSize);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        smartTable = findViewById(R.id.table);

        // Keys include the leading dot, so "fileSuffix" must be ".xls" or ".xlsx" to reach the
        // external viewer; any other value uses the in-app table.
        mimeMap.put(".xls", "application/vnd.ms-excel");
        mimeMap.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }

    private PermissionHelper2 permissionHelper;
    private static final String[] PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Permission is only needed to start the download; refusal in any form just closes this
     * screen.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        downloadFile(fileUrl);
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        finish();
        return false;
    }

    @Override
    public boolean onPermissionRefused(int requestCode) {
        finish();
        return false;
    }

    @Override
    public boolean onPermissionCancelled(int requestCode) {
        finish();
        return false;
    }

    HashMap<String, String> mimeMap = new HashMap<>();

    /**
     * The "mime" value "xls" is neither an image type nor "pdf", so DownLoadActivity adds no
     * extension when it builds a name from the URL. Request code 1000 ties the answer to
     * onActivityResult.
     */
    private void downloadFile(String url) {
        Intent intent = new Intent(this, DownLoadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("file_name", getIntent().getStringExtra("file_name"));
        intent.putExtra("mime", "xls");
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any outcome that is not a RESULT_OK answer to request 1000 with data shows the failure
        // toast, including cancellation and other request codes.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null) {
            String downLoadPath = data.getStringExtra("downLoadPath");
            openFile(downLoadPath);
        } else {
            showToastAsync("加载Excel失败,请返回重新加载");
        }
    }

    /**
     * With a known suffix, the file goes to whichever app handles ACTION_VIEW for its MIME type,
     * and this screen then closes. From Android N, a FileProvider content URI with a read grant is
     * used, because exposing file URIs to other apps throws there. If starting the viewer throws,
     * for example when no app can open the type, the file is shown in-app instead.
     */
    private void openFile(String filePath) {
        if (TextUtils.isEmpty(fileSuffix) || TextUtils.isEmpty(mimeMap.get(fileSuffix))) {
            tableView = new ExcelTableLoader();
            tableView.setDebug(false);
            tableView.bindTable(this, smartTable);
            tableView.setCallback(this);
            tableView.load(this, filePath);
            return;
        }
        Uri uri;
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider",
                    new File(filePath));
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mIntent.setDataAndType(uri, mimeMap.get(fileSuffix));
            startActivity(mIntent);
            ExcelViewActivity.this.finish();
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            // 如果没有，直接加载流式表格的支持
            tableView = new ExcelTableLoader();
            tableView.setDebug(false);
            tableView.bindTable(this, smartTable);
            tableView.setCallback(this);
            tableView.load(this, filePath);
        }
    }

    /**
     * Called by the loader once the workbook's sheets are known; an empty or null list leaves the
     * strip blank and shows no sheet. Otherwise sheet 0 is shown at once, and each tab click
     * highlights itself and asks the loader for that sheet.
     */
    @Override
    public void showSheetNames(List<String> sheetNames) {
        recyclerView.setHasFixedSize(true);
        if (sheetNames != null && sheetNames.size() > 0) {
            SheetAdapter adapter = new SheetAdapter(sheetNames);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    adapter.setSelectedPosition(position);
                    tableView.showSheet(ExcelViewActivity.this, position);
                }
            });
            recyclerView.setAdapter(adapter);
            tableView.showSheet(ExcelViewActivity.this, 0);
        }
    }

    /**
     * Lets the loader release what it holds before the activity goes away; tableView stays null
     * when an external viewer was used.
     */
    @Override
    public void onDestroy() {
        if (tableView != null) {
            tableView.clear();
        }
        tableView = null;
        super.onDestroy();
    }
}
