/*
 * Withdrawal confirmation screen that requires the signed-in user to have a real name, a
 * certificate number and a bound bank card before it posts the withdrawal. onResume re-reads those
 * three values from UserManager each time the screen comes back to the front, so changes made in
 * the three screens opened from onClick appear at once. The same cached values gate onSubmit,
 * which calls submitWithdraw only when all three are non-empty. A successful post shows a toast
 * and closes the screen.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import unnamed.HttpClient;
import unnamed.LoadingDialog;

public class OrderReceipt2Activity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.name)
    public TextView mName;

    @BindView(R.id.certificateNo)
    public TextView mTvCertificateNo;

    @BindView(R.id.bankCard)
    public TextView mBankCard;

    @BindView(R.id.ll_name)
    public LinearLayout mLlName;

    @BindView(R.id.ll_certificateNo)
    public LinearLayout mLlCertificateNo;

    @BindView(R.id.ll_bankCard)
    public LinearLayout mLlBankCard;

    @BindView(R.id.iv1)
    public ImageView mIv1;

    @BindView(R.id.iv2)
    public ImageView mIv2;

    @BindView(R.id.iv3)
    public ImageView mIv3;

    /**
     * The three fields below are refreshed in onResume and read by onSubmit; an empty string means
     * that item is not complete.
     */
    public String realName;
    public String certificateNo;
    /**
     * Holds the label "已绑定" when the user has a card and "" otherwise, never the card number
     * itself.
     */
    public String bankCardNo;

    //申请提现
    public final void submitWithdraw() {
        // A local dialog, captured by the callback, so this request does not touch any other
        // dialog.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("提现中...");

        // The map is empty; the request body carries no fields from this screen.
        ArrayMap<String, Object> params = new ArrayMap<>();
        HttpClient.getInstance()
                .post("https://api.example/app/means/applyCashPostal" //
                        , params //
                        , new RequestCallback3<BCD<Object>>(OrderReceipt2Activity.this) {
                            @Override
                            public void onFailure(int code, int subCode, String message, BCD<Object> response) {
                                super.onFailure(code, subCode, message, response);
                                loadingDialog.dismiss();
                                // Prefers the message from the parsed response body and falls back
                                // to the transport message when there is no body.
                                showToastAsync(response != null ? response.getMessage() : message);
                            }

                            @Override
                            public void onSuccess(BCD<Object> data) {
                                super.onSuccess(data);
                                loadingDialog.dismiss();
                                showToastAsync("申请成功");
                                // Closing after success returns the user to the previous screen.
                                finish();
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the bound row layouts; any other view is ignored.
        if (v == mLlBankCard) {
            Intent intent = new Intent(this, UserBankCardActivity.class);
            startActivity(intent);
        } else if (v == mLlName) {
            Intent intent = new Intent(this, UserRealNameActivity.class);
            startActivity(intent);
        } else if (v == mLlCertificateNo) {
            Intent intent = new Intent(this, UserCertificateNoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_receipt2);
        setHeaderTitle("确认提现");

        // Binding must follow setContentView and precede the listener calls below, since the
        // fields are null until then.
        ButterKnife.bind(this);

        mLlBankCard.setOnClickListener(this);
        mLlCertificateNo.setOnClickListener(this);
        mLlName.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        User2 user = UserManager.getInstance().getUser();
        // A missing user yields "", which shows "未完善" and blocks submission.
        realName = user != null ? user.getRealName() : "";
        if (TextUtils.isEmpty(realName)) {
            mName.setText("未完善");
            mName.setTextColor(getResources().getColor(R.color.commonColor));
        } else {
            mName.setText(realName);
            mName.setTextColor(getResources().getColor(R.color.black));
        }

        certificateNo = user != null ? user.getCertificateNumber() : "";
        if (TextUtils.isEmpty(certificateNo)) {
            mTvCertificateNo.setText("未完善");
            mTvCertificateNo.setTextColor(getResources().getColor(R.color.commonColor));
        } else {
            mTvCertificateNo.setText(certificateNo);
            mTvCertificateNo.setTextColor(getResources().getColor(R.color.black));
        }

        // Only the has-card flag is known here, so the row shows a fixed label rather than a
        // number.
        bankCardNo = user != null && user.isHasBankCard() ? "已绑定" : "";
        if (TextUtils.isEmpty(bankCardNo)) {
            mBankCard.setText("未绑定");
            mBankCard.setTextColor(getResources().getColor(R.color.commonColor));
        } else {
            try {
                mBankCard.setText(bankCardNo);
                mBankCard.setTextColor(getResources().getColor(R.color.black));
            } catch (Exception e) {
                e.printStackTrace();
                mBankCard.setText("未绑定");
            }
        }
    }

    public void onSubmit(View view) {
        // Checks run in order name, certificate, card; the first missing one shows its toast and
        // stops, so one tap reports at most one problem.
        if (TextUtils.isEmpty(realName)) {
            showToastAsync("请完善实名认证");
            return;
        }

        if (TextUtils.isEmpty(certificateNo)) {
            showToastAsync("请完善执业资质");
            return;
        }

        if (TextUtils.isEmpty(bankCardNo)) {
            showToastAsync("请绑定银行卡号");
            return;
        }

        submitWithdraw();
    }
}
