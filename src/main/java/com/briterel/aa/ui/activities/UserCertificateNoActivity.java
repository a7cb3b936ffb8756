/*
 * Collects a certificate number from one text field, checks that it is exactly 26 characters,
 * posts it to the server, and on success saves it on the cached user and closes the screen.
 * onCreate binds the field and caps typing at 26 characters. onSubmit validates the input, shows a
 * loading dialog and sends the request. That dialog is kept in a field so the request callbacks
 * and onDestroy can all close it through dismissLoading.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.LoadingDialog;

public class UserCertificateNoActivity extends BaseActivity{
    @BindView(R.id.etNum)
    EditText mEtNum;

    /**
     * Shared by onSubmit, both request callbacks and onDestroy; dismissLoading sets it back to
     * null, so closing it a second time does nothing.
     */
    LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certificate_no);
        ButterKnife.bind(this);
        setHeaderTitle("执业资质");
        // Together with the exact-length check in onSubmit, this limits input to 26 characters;
        // shorter input can still be typed but is rejected on submit.
        mEtNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(26)});
    }

    private void dismissLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the screen is destroyed before the request
        // has answered.
        dismissLoading();
    }

    public void onSubmit(View v){
        String certificateNo = mEtNum.getText().toString().trim();
        // The value is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(certificateNo)) {
            showToastAsync("请输入执业证编号");
            return;
        }
        // Only an exact length of 26 after trimming is accepted; both 25 and 27 characters get the
        // same error toast.
        if (certificateNo.length() != 26) {
            showToastAsync("请输入正确的执业证编号");
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("提交中...");

        Map<String, Object> params = new HashMap<>();
        params.put("certificateNo", certificateNo);
        HttpClient.getInstance().post("https://api.service.example/app/mechan/updateMechanInfo", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onFailure(int httpCode, int errorCode, String msg, BCD<Object> errorResponse) {
                dismissLoading();

                // Uses the server's message from the error body when there is one, and otherwise
                // the message passed with the failure.
                showToastAsync(errorResponse != null ? errorResponse.getMessage() : msg);
            }

            @Override
            public void onSuccess(BCD<Object> data) {
                User2 user = UserManager.getInstance().getUser();
                int len = certificateNo.length();
                StringBuilder sb = new StringBuilder();
                // Builds a masked form that keeps the first four and last four characters and puts
                // a star in place of each character between them. For a 26-character number that
                // gives 4 characters, 18 stars and 4 characters; values of 8 characters or fewer
                // are copied unchanged.
                if (len > 8){
                    for (int i = 0; i < 4;i++){
                        sb.append(certificateNo.charAt(i));
                    }

                    for (int i = 4;i < len-4;i++){
                        sb.append("*");
                    }

                    for (int i = len-4;i < len;i++){
                        sb.append(certificateNo.charAt(i));
                    }
                }else {
                    sb.append(certificateNo);
                }

                // Stores the full number as typed, not the masked form, and persists the cached
                // user.
                user.setCertificateNumber(certificateNo);
                UserManager.getInstance().saveUser(user);

                dismissLoading();
                // Closes the dialog before finishing, so no dialog stays attached to a closed
                // window.
                finish();
            }
        });
    }
}
