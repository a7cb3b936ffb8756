/*
 * Collects a real name and ID number for a qualification check. On create it fetches the stored
 * values and then opens a non-cancelable confirm dialog, prefilled on success and blank on
 * failure. The dialog's submit button passes the two trimmed texts to submitIdentity, and its
 * close button finishes the activity. A successful submit sets qualification flag "2" on the
 * locally saved user and finishes.
 */
package com.briterel.aa.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;

/**
 * 资质认证
 */
public class CertificationActivity extends BaseActivity {

    public static void openConfirmDialog(CertificationActivity certificationActivity, java.lang.String realName, java.lang.String idNo) {
        certificationActivity.showConfirmDialog(realName, idNo);
    }

    /**
     * Reads the dialog views' text at tap time, not the values the dialog opened with.
     */
    private void onConfirmClick(TextView name, TextView idNo, View view) {
        // 提交
        submitIdentity(name.getText().toString().trim(), idNo.getText().toString().trim());
    }

    /**
     * Closing finishes the whole activity; since the dialog is not cancelable, this button is the
     * way out without submitting.
     */
    private void onCloseClick(View view) {

        finish();
    }

    public final void showConfirmDialog(String realName, String idNo) {

        View view = getLayoutInflater().inflate(R.layout.certification_dialog_layout, null);

        TextView name = view.findViewById(R.id.name);
        name.setText(realName);
        TextView id = view.findViewById(R.id.id);
        id.setText(idNo);

        view.findViewById(R.id.submit).setOnClickListener(v -> onConfirmClick(name, id, v));

        view.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(v));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        // The transparent window background lets the inflated layout show its own shape.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the dialog width to 80% of the screen width, truncated to int; for example, 1080 px
        // gives 864.
        lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8);
        window.setAttributes(lp);
    }

    public final void submitIdentity(String name, String id) {

        // The name is checked before the ID; either one empty stops with a toast and no request.
        if (TextUtils.isEmpty(name)) {
            showToastAsync("请填写姓名");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            showToastAsync("请填写身份证号码");
            return;
        }

        Map<String, Object> args = new HashMap<>();
        args.put("realName", name);
        args.put("idNo", id);

        final LoadingDialog loading = new LoadingDialog(this);
        loading.show("");

        HttpClient.getInstance().post("https://api.service.example/app/userBase/submitIdentityInfo", args, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int httpCode, int retCode, String retMsg, BCD<Object> data) {
                super.onFailure(httpCode, retCode, retMsg, data);
                loading.dismiss();
                // Prefers the message from the parsed body and falls back to retMsg when there is
                // no body.
                showToastAsync(data == null ? retMsg : data.getMessage());
            }

            @Override
            public void onSuccess(BCD<Object> data) {
                loading.dismiss();
                User2 u = UserManager.getInstance().getUser();
                u.setQualificationFlag("2");
                UserManager.getInstance().saveUser(u);
                finish();
            }
        });
    }

    /**
     * No content view is set, so the dialog is the only screen content; the loading dialog covers
     * the fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final LoadingDialog loading = new LoadingDialog(this);
        loading.show("");

        HttpClient.getInstance().get("https://api.service.example/api/userBase/checkQualificationFlag", null, new RequestCallback<Map<String, String>>(this) {
            @Override
            public void onFailure(int httpCode, int retCode, String retMsg, String data) {
                super.onFailure(httpCode, retCode, retMsg, data);
                loading.dismiss();
                // A failed lookup still opens the dialog, with empty fields.
                CertificationActivity.openConfirmDialog(CertificationActivity.this, "", "");
            }

            @Override
            public void onSuccess(Map<String, String> data) {
                loading.dismiss();
                CertificationActivity.openConfirmDialog(CertificationActivity.this, data.get("realName"), data.get("idNo"));
            }
        });
    }
}
