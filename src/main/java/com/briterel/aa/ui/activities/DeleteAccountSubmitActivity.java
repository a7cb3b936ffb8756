/*
 * Final confirmation step of account deletion, reached from DeleteAccountCheckActivity after
 * identity verification. Cancel broadcasts the delete-account action so the check screens close
 * along with this one, while submit calls the delete endpoint. On success the stored user is
 * cleared and a dialog confirms the deletion before navigation to the login proxy screen. A 409
 * response sends the user back to the check screen with the same extras so they can verify again.
 */
package com.briterel.aa.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AlertDialogFactory;
import unnamed.AppContextHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.HttpClient;
import unnamed.LoadingDialog;

public class DeleteAccountSubmitActivity extends BaseActivity implements View.OnClickListener {

    public TextView cancelView;
    public TextView submitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account_submit);
        setHeaderTitle("确认注销重要提醒");

        cancelView = findViewById(R.id.cancel);
        submitView = findViewById(R.id.submit);

        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            // The broadcast is sent first so every DeleteAccountCheckActivity still open finishes
            // too, taking the user out of the whole flow.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.briterel.dldyr.ACTION_DELETE_ACCOUNT"));
            finish();

        } else if (v == submitView) {
            deleteAccount();
        }
    }

    /**
     * Pressing OK and dismissing the dialog run the same navigation, so the dialog leads to the
     * login screen however it is closed.
     */
    private void onDeletedDialogOk(DialogInterface dialog, int which) {
        startActivity(new Intent(getApplicationContext(), LoginProxyActivity.class));
        AppContextHolder.getInstance().finishActivity(LoginProxyActivity.class);
    }

    private void onDeletedDialogDismissed(DialogInterface dialog) {
        startActivity(new Intent(getApplicationContext(), LoginProxyActivity.class));
        AppContextHolder.getInstance().finishActivity(LoginProxyActivity.class);
    }

    /**
     * Uses a custom centred TextView instead of a plain dialog message, padded on all sides by the
     * dp_36 dimension.
     */
    public final void showDeletedDialog() {
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(this);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setText("您的账号已成功注销");
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_36);
        textView.setPadding(padding, padding, padding, padding);

        builder.setView(textView);

        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> onDeletedDialogOk(dialog, which));
        builder.setButtonStyle(R.drawable.delete_account_btn_shap, R.color.color236dff);

        Dialog dialog = builder.create();
        dialog.setOnDismissListener(dia -> onDeletedDialogDismissed(dia));
        dialog.show();
    }

    public final void deleteAccount() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        HttpClient.getInstance().get("https://agency.backend.example/app/user/delUser", params, new RequestCallback3<BCD<String>>(this) {
            @Override
            public void onFailure(int requestCode, int statusCode, String msg, BCD<String> apiResponse) {
                super.onFailure(requestCode, statusCode, msg, apiResponse);
                loadingDialog.dismiss();

                // 409 reuses this activity's own intent, which still carries the type and
                // change_type extras from the check screen, so the check screen reopens in the
                // same mode and passes its validation.
                if (statusCode == 409) {
                    Intent intent = getIntent();
                    intent.setClass(getApplicationContext(), DeleteAccountCheckActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    showToastAsync(apiResponse != null ? apiResponse.getMessage() : msg);
                }
            }

            @Override
            public void onSuccess(BCD<String> apiResponse) {
                super.onSuccess(apiResponse);
                loadingDialog.dismiss();
                // The user is cleared before the dialog appears, so the local session is gone even
                // if the dialog is closed without pressing OK.
                UserManager.getInstance().clearUser();

                showDeletedDialog();
            }
        });
    }
}
