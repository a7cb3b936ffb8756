/*
 * Shows the account-deletion introduction and lets the user continue only after ticking the
 * agreement checkbox. Tapping the checkbox or the agreement text toggles the checkbox. The toggle
 * switches the next button between an active colour with a click listener and a pale, unclickable
 * state. The enabled button opens DeleteAccountCheckActivity. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, closes this page when the delete-account action
 * arrives.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import unnamed.WebPageLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 注销账号介绍页面
 */
public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {
    public TextView agreementView;
    public View checkbox;
    public GradientDrawable nextButtonBackground;
    public View nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        setHeaderTitle("申请注销账号");
        agreementView = (TextView)findViewById(R.id.agreement);
        checkbox = findViewById(R.id.checkbox);
        nextButton = findViewById(R.id.next);
        // The button's background must be a GradientDrawable; its fill colour is changed in place
        // to show the enabled or disabled state.
        nextButtonBackground = (GradientDrawable)nextButton.getBackground();
        nextButtonBackground.setColor(Color.parseColor("#AAC6FF"));
        checkbox.setSelected(false);
        // The button starts disabled: no listener is attached yet, and clickable is turned off
        // explicitly.
        nextButton.setClickable(false);
        agreementView.setOnClickListener(this);
        checkbox.setOnClickListener(this);

        // The text has 13 characters, and the span from index 7 to the exclusive end 13 covers its
        // last six, the bracketed agreement title.
        final SpannableStringBuilder spannableString = new SpannableStringBuilder("我已阅读并同意《注销协议》");
        // 富文本设置
        spannableString.setSpan(new AgreementSpan(this),7,13,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字
        agreementView.setText(spannableString);
        //需要给textview设置此属性，不然点击失效
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.briterel.dldyr.ACTION_DELETE_ACCOUNT");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    /**
     * As a field initializer it exists before onCreate registers it, and onDestroy unregisters the
     * same instance.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.briterel.dldyr.ACTION_DELETE_ACCOUNT".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            DeleteAccountCheckActivity.launch(this);
        } else if (agreementView == v || checkbox == v) {
            // Both views toggle the same selection state.
            checkbox.setSelected(!checkbox.isSelected());
            if (checkbox.isSelected()) {
                nextButtonBackground.setColor(Color.parseColor("#236DFF"));
                nextButton.setOnClickListener(this);
            } else {
                nextButtonBackground.setColor(Color.parseColor("#AAC6FF"));
                // setOnClickListener makes a view clickable even when given null, so clickable is
                // reset afterwards to keep the pale button inert.
                nextButton.setOnClickListener(null);
                nextButton.setClickable(false);
            }
        }
    }

    /**
     * Static and given the activity explicitly, so it holds no implicit reference to an outer
     * instance.
     */
    public static class AgreementSpan extends ClickableSpan {
        public final Activity activity;
        public AgreementSpan(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
            WebPageLauncher.open(activity, "https://portal.broker.example/apps/public/app/out.html");
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link colour and underline first, so the overrides that follow take
            // effect.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  //去掉下划线
            ds.setColor(Color.parseColor("#124493")); //设置颜色
        }
    }
}
