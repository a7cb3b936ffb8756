package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

/**
 * Privacy / permission management: shows whether the camera and storage permissions the app asks for are granted,
 * with their purposes, and opens the system settings page of the app where they are changed.
 */
public class PermissionMessageActivity extends BaseActivity {

    public TextView cameraStatus;
    public TextView storageStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_message);
        setHeaderTitle("权限管理");
        cameraStatus = findViewById(R.id.camera_status);
        storageStatus = findViewById(R.id.storage_status);
        findViewById(R.id.app_settings).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraStatus.setText(statusOf(Manifest.permission.CAMERA));
        storageStatus.setText(statusOf(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public final String statusOf(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
                ? "已开启" : "未开启";
    }
}
