/*
 * Withdrawal form for the receipt flow: the user needs a bound bank card, a courier company, a
 * tracking number and at least one settlement picture. The pictures list is shared state: it is
 * handed to OrderReceiptPictureActivity with request code 10000, replaced from that screen's
 * result, and posted as relatedImageUrls. onResume refreshes the bank card state, and onSubmit
 * validates in order before calling submitReceipt. The tips text gets two indented ranges and a
 * tappable tail that opens a sample page.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.OrderReceiptPicture;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.WebPageLauncher;
import unnamed.HttpClient;
import unnamed.LoadingDialog;

public class OrderReceiptActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.bankCard)
    public TextView mBankCard;

    @BindView(R.id.ll_bank_card)
    public LinearLayout mLlBankCard;

    @BindView(R.id.ll_image)
    public LinearLayout mLlImage;

    @BindView(R.id.tvImage)
    public TextView mTvImage;

    /**
     * Looked up in initViews with findViewById rather than bound by ButterKnife.
     */
    public EditText companyInput;
    public EditText courierNumberInput;

    public String bankCardNo;
    /**
     * Starts empty and is only cleared or refilled, never set to null.
     */
    public ArrayList<OrderReceiptPicture> pictures = new ArrayList<>();

    public final void initViews() {
        setHeaderTitle("确认提现");

        //提示信息
        TextView tipsTv = (TextView) findViewById(R.id.tips);
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(getString(R.string.order_receipt_tips)));
        // The offsets 11–30 and 38–77 are fixed character positions in the parsed tips text, so
        // rewording the string resource moves which text gets the 20dp indent.
        ssb.setSpan(new LeadingMarginSpan.Standard(getResources().getDimensionPixelOffset(R.dimen.dp_20)), 11, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new LeadingMarginSpan.Standard(getResources().getDimensionPixelOffset(R.dimen.dp_20)), 38, 77, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        BillDemoSpan span = new BillDemoSpan(OrderReceiptActivity.this);
        // Covers the last six characters, so the parsed tips text must be at least six characters
        // long.
        ssb.setSpan(span, ssb.length() - 6, ssb.length(), 33);
        tipsTv.setText(ssb);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        tipsTv.setMovementMethod(LinkMovementMethod.getInstance());

        companyInput = (EditText) findViewById(R.id.company);
        courierNumberInput = (EditText) findViewById(R.id.number);
    }


    //提交申请信息
    public final void submitReceipt(String company, String courierNumber) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("提现中...");
        Map<String, Object> params = new HashMap<>();
        params.put("company", company);
        params.put("courierNumber", courierNumber);
        // The picture objects go in as the list itself, the same instance the picture screen's
        // result updates.
        params.put("relatedImageUrls", pictures);

        HttpClient.getInstance()
                .post("https://api.example/app/means/applyCashPostal"//
                        , params //
                        , new RequestCallback3<BCD<Object>>(OrderReceiptActivity.this) {
                            @Override
                            public void onFailure(int code, int subCode, String message, BCD<Object> response) {
                                super.onFailure(code, subCode, message, response);
                                loadingDialog.dismiss();
                                showToastAsync(response != null ? response.getMessage() : message);
                            }

                            @Override
                            public void onSuccess(BCD<Object> data) {
                                super.onSuccess(data);
                                loadingDialog.dismiss();
                                showToastAsync("申请成功");
                                finish();
                            }
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent leaves the pictures and the label unchanged.
        if (data == null) return;
        // 10000 matches the request code used when opening the picture screen in onClick.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            ArrayList<OrderReceiptPicture> list = data.getParcelableArrayListExtra("OrderReceiptPicture");
            // A non-empty result replaces the list; an empty or missing list clears it and resets
            // the label to "未上传".
            if (list != null && list.size() > 0) {
                pictures.clear();
                pictures.addAll(list);

                mTvImage.setText("已上传");
                mTvImage.setTextColor(getResources().getColor(R.color.black));
            } else {
                pictures.clear();

                mTvImage.setText("未上传");
                mTvImage.setTextColor(getResources().getColor(R.color.commonColor));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLlBankCard) {
            Intent intent = new Intent(this, UserBankCardActivity.class);
            startActivity(intent);
        } else if (v == mLlImage) {
            Intent intent = new Intent(this, OrderReceiptPictureActivity.class);
            // Sends the current list under the same key that onActivityResult reads the result
            // from.
            intent.putParcelableArrayListExtra("OrderReceiptPicture", pictures);
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_receipt);

        // Binding must come before initViews and the listener calls, since they use bound fields.
        ButterKnife.bind(this);
        initViews();

        mLlBankCard.setOnClickListener(this);
        mLlImage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        User2 user = UserManager.getInstance().getUser();
        // Either the fixed label "已绑定" or "", which onSubmit treats as "no card".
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
                mBankCard.setTextColor(getResources().getColor(R.color.commonColor));
            }
        }
    }

    public void onSubmit(View view) {
        if (TextUtils.isEmpty(bankCardNo)) {
            showToastAsync("请绑定银行卡号");
            return;
        }

        // Trimmed first, so input made only of spaces counts as empty.
        String company = companyInput.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            showToastAsync("请填写快递公司");
            return;
        }

        String courierNumber = courierNumberInput.getText().toString().trim();
        if (TextUtils.isEmpty(courierNumber)) {
            showToastAsync("请填写快递单号");
            return;
        }

        // At least one picture is required; submitReceipt is reached only after all four checks
        // pass.
        if (pictures.size() == 0) {
            showToastAsync("请上传结算资料图片");
            return;
        }
        submitReceipt(company, courierNumber);
    }


    /**
     * Link span over the end of the tips text; it keeps the activity so the page opens from that
     * context.
     */
    public static class BillDemoSpan extends ClickableSpan {
        public Activity activity;

        public BillDemoSpan(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            String url = "https://api.example/apps/index?page=/apps/billDemo";
            WebPageLauncher.open(activity, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The underline is turned off after the parent has set the link colour, so the link
            // shows colour only.
            ds.setUnderlineText(false);
        }
    }
}
