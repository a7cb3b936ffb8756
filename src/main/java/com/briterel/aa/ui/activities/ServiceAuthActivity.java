/*
 * Loads the service authorization settings from the server, shows them as toggles or read-only
 * texts, and saves every change back as a full record. onCreate runs initViews and then
 * loadConfig, whose response becomes mCurrentAuth and is drawn by bindAuthViews. Each edit copies
 * mCurrentAuth into mEditedAuth, changes one field and calls saveConfig, which posts mEditedAuth.
 * On success the server's reply replaces mCurrentAuth; on failure the views are redrawn from the
 * old mCurrentAuth. Phone and WeChat settings are edited in ServiceAuthUPActivity and
 * ServiceAuthWXActivity, whose results come back through onActivityResult.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.ServiceAuth;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import unnamed.AlertDialogFactory;
import unnamed.RequiresNetwork;
import unnamed.HttpClient;
import unnamed.LoadingDialog;

public class ServiceAuthActivity extends BaseActivity implements View.OnClickListener {
    public ViewGroup mContentLayout;

    public View mPhoneEnterBtn;
    public View mAdviserBtn;
    public View mFollowupBtn;
    public View mFollowInsuranceBtn;
    public View mPhoneItem;
    public View mWeixinItem;
    public View arrow0, arrow1;
    public TextView phoneEnterText, adviserText, followupText, followInsuranceText;
    public TextView mPhoneText;
    public TextView mWeixinText;

    /**
     * Last configuration confirmed by the server, from loadConfig or a successful save. It is null
     * until the first load succeeds, and onClick uses that to ignore taps.
     */
    public ServiceAuth mCurrentAuth;
    /**
     * Pending copy that saveConfig sends. Every caller sets it just before the call, and a failed
     * save clears it.
     */
    public ServiceAuth mEditedAuth;

    public final void initViews() {
        setHeaderTitle("服务授权");
        mContentLayout = findViewById(R.id.content_layout);
        mPhoneEnterBtn = findViewById(R.id.phone_enter_btn);
        mAdviserBtn = findViewById(R.id.adviser_btn);
        mFollowupBtn = findViewById(R.id.followup_btn);
        mFollowInsuranceBtn = findViewById(R.id.follow_insurance_btn);
        mPhoneItem = findViewById(R.id.phone_item);
        mWeixinItem = findViewById(R.id.weixin_item);
        arrow0 = findViewById(R.id.arrow0);
        arrow1 = findViewById(R.id.arrow1);

        phoneEnterText = findViewById(R.id.phone_enter_text);
        adviserText = findViewById(R.id.adviser_text);
        followupText = findViewById(R.id.followup_text);
        followInsuranceText = findViewById(R.id.follow_insurance_text);

        findViewById(R.id.dialog0).setOnClickListener(this::showPhoneExplainDialog);
        findViewById(R.id.dialog1).setOnClickListener(this::showWechatExplainDialog);

        mPhoneText = findViewById(R.id.phone);
        mWeixinText = findViewById(R.id.weixin);
        // For employees the editable controls and arrows are hidden, the status texts are shown
        // and no click listeners are attached, so onClick never fires for them; everyone else gets
        // the reverse. The two explain dialogs set up above work in both cases.
        if (!UserManager.getInstance().getUser().isEmployee()) {
            mPhoneItem.setOnClickListener(this);
            mWeixinItem.setOnClickListener(this);
            mFollowupBtn.setOnClickListener(this);
            mAdviserBtn.setOnClickListener(this);
            mPhoneEnterBtn.setOnClickListener(this);
            mFollowInsuranceBtn.setOnClickListener(this);
            phoneEnterText.setVisibility(View.GONE);
            adviserText.setVisibility(View.GONE);
            followupText.setVisibility(View.GONE);
            followInsuranceText.setVisibility(View.GONE);
            arrow0.setVisibility(View.VISIBLE);
            arrow1.setVisibility(View.VISIBLE);
            mPhoneEnterBtn.setVisibility(View.VISIBLE);
            mAdviserBtn.setVisibility(View.VISIBLE);
            mFollowupBtn.setVisibility(View.VISIBLE);
            mFollowInsuranceBtn.setVisibility(View.VISIBLE);
        } else {
            mPhoneEnterBtn.setVisibility(View.GONE);
            mAdviserBtn.setVisibility(View.GONE);
            mFollowupBtn.setVisibility(View.GONE);
            mFollowInsuranceBtn.setVisibility(View.GONE);
            arrow0.setVisibility(View.GONE);
            arrow1.setVisibility(View.GONE);
            phoneEnterText.setVisibility(View.VISIBLE);
            adviserText.setVisibility(View.VISIBLE);
            followupText.setVisibility(View.VISIBLE);
            followInsuranceText.setVisibility(View.VISIBLE);
        }
    }

    private void showPhoneExplainDialog(View v) {
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(this);
        builder.setBackgroundColorRes(R.color.transparent);

        // Both explain dialogs share this layout and differ only in the text set on content_text.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_data_statistics_explain2, null);
        TextView textView = view.findViewById(R.id.content_text);
        textView.setText("授权跟进后，梧桐树合伙人顾问将以您的名义进行转化，您可在”预约客户”中查看跟进记录");
        builder.setContentView(view);
        final AlertDialogFactory dialog = builder.create();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is set to 80% of the display width, truncated: a 1080 px wide display gives
        // 864.
        lp.width = (int) (display.getWidth() * 0.8);

        View mSure = view.findViewById(R.id.sure);
        mSure.setOnClickListener(v1 -> dialog.dismiss());
        dialog.show();
    }


    private void showWechatExplainDialog(View v) {

        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(this);
        builder.setBackgroundColorRes(R.color.transparent);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_data_statistics_explain2, null);
        TextView textView = view.findViewById(R.id.content_text);
        textView.setText("授权跟进后，梧桐树合伙人顾问将以您的名义跟进客户保单续费情况。");
        builder.setContentView(view);
        final AlertDialogFactory dialog = builder.create();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);

        View mSure = view.findViewById(R.id.sure);
        mSure.setOnClickListener(v1 -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Reports both outcomes, so a failed phone change shows the server's message from saveConfig
     * and then this failure toast.
     */
    private void showPhoneChangeResult(boolean success) {
        if (success) {
            showToastAsync("电话修改成功");
        } else {
            showToastAsync("电话修改失败");
        }
    }

    /**
     * Like the other toggle reports, this toasts only on success; a failed save has already shown
     * the server's message from saveConfig. The selected state read here was rebound from the
     * server's reply just before this callback ran, so the toast names the confirmed state.
     */
    private void showPhoneEnterToggleResult(boolean success) {
        if (success) {
            if (mPhoneEnterBtn.isSelected()) {
                showToastAsync("详情页电话咨询入口已开启");
            } else {
                showToastAsync("详情页电话咨询入口已关闭");
            }
        }
    }

    private void showAdviserToggleResult(boolean success) {
        if (success) {
            if (mAdviserBtn.isSelected()) {
                showToastAsync("预约顾问入口已开启");
            } else {
                showToastAsync("预约顾问入口已关闭");
            }
        }
    }

    private void showFollowToggleResult(boolean success) {
        if (success) {
            if (mFollowupBtn.isSelected()) {
                showToastAsync("预约跟进授权已开启");
            } else {
                showToastAsync("预约跟进授权已关闭");
            }
        }
    }

    private void showRenewalToggleResult(boolean success) {
        if (success) {
            if (mFollowInsuranceBtn.isSelected()) {
                showToastAsync("续保跟进授权已开启");
            } else {
                showToastAsync("续保跟进授权已关闭");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 returns the edited phone under "phone". Only mechanMobile changes, in a
        // fresh copy of mCurrentAuth, which is non-null because onClick opens that screen only
        // after loading.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                mEditedAuth = mCurrentAuth.clone();
                mEditedAuth.mechanMobile = phone;
                saveConfig(success -> showPhoneChangeResult(success));
            }
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            if (data != null) {
                // Request 200 returns a whole edited record under "param", saved as is with no
                // callback, so success shows no toast. ServiceAuthWXActivity sets RESULT_OK only
                // when something changed, so an unchanged visit saves nothing.
                mEditedAuth = data.getParcelableExtra("param");
                saveConfig(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // config not loaded yet
        if (mCurrentAuth == null) return;

        // Each toggle flips the button first, then sends a copy of mCurrentAuth with only that
        // flag set to 1 or 0. mCurrentAuth itself stays untouched, so a failed save can redraw the
        // previous state.
        if (v == mPhoneEnterBtn) {
            mPhoneEnterBtn.setSelected(!mPhoneEnterBtn.isSelected());
            mEditedAuth = mCurrentAuth.clone();
            mEditedAuth.ishowMobile = mPhoneEnterBtn.isSelected() ? 1 : 0;
            saveConfig(success -> showPhoneEnterToggleResult(success));
        } else if (v == mAdviserBtn) {
            mAdviserBtn.setSelected(!mAdviserBtn.isSelected());
            mEditedAuth = mCurrentAuth.clone();
            mEditedAuth.isAdviser = mAdviserBtn.isSelected() ? 1 : 0;
            saveConfig(success -> showAdviserToggleResult(success));
        } else if (v == mFollowupBtn) {
            mFollowupBtn.setSelected(!mFollowupBtn.isSelected());
            mEditedAuth = mCurrentAuth.clone();
            mEditedAuth.isFollow = mFollowupBtn.isSelected() ? 1 : 0;
            saveConfig(success -> showFollowToggleResult(success));
        } else if (v == mFollowInsuranceBtn) {
            mFollowInsuranceBtn.setSelected(!mFollowInsuranceBtn.isSelected());
            mEditedAuth = mCurrentAuth.clone();
            mEditedAuth.isRenewalAuthorized = mFollowInsuranceBtn.isSelected() ? 1 : 0;
            saveConfig(success -> showRenewalToggleResult(success));
        } else if (mPhoneItem == v) {
            Intent intent = new Intent(this, ServiceAuthUPActivity.class);
            // The phone screen needs a non-null "phone" extra, since it reads its length.
            intent.putExtra("phone", mCurrentAuth.mechanMobile == null ? "" : mCurrentAuth.mechanMobile);
            startActivityForResult(intent, 100);
        } else if (mWeixinItem == v) {
            Intent intent = new Intent(this, ServiceAuthWXActivity.class);
            // The whole current record is passed, and the edited record comes back under the same
            // "param" key.
            intent.putExtra("param", mCurrentAuth);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_auth);
        initViews();
        loadConfig();
    }

    @RequiresNetwork
    public final void loadConfig() {
        // Failure is reported through dialog.showError; success hides the dialog before binding.
        LoadingDialog dialog = new LoadingDialog(this, mContentLayout, this);
        dialog.showLoading(getString(R.string.loading));
        String url = "https://agency.wts999.com/app/mechan/queryMechanConfig";
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The query sends no parameters.
        HttpClient.getInstance().get(url, params, new RequestCallback2<ServiceAuth>(this) {
            @Override
            public void onFailure(int statusCode, int status, String errorMessage, String errorResponse) {
                super.onFailure(statusCode, status, errorMessage, errorResponse);
                dialog.showError(errorMessage);
            }

            @Override
            public void onSuccess(ServiceAuth serviceAuth) {
                dialog.hideLoading();
                mCurrentAuth = serviceAuth;
                bindAuthViews();
            }
        });
    }

    public final void bindAuthViews() {
        // Does nothing before the first successful load. Any flag value other than 1 counts as
        // off, e.g. 2 shows 未开启.
        if (mCurrentAuth == null) return;
        mPhoneText.setText(mCurrentAuth.mechanMobile);
        mWeixinText.setText(mCurrentAuth.isWechat == 1 ? "已开启" : "未开启");
        // Both the buttons and the status texts are updated, whichever of them the employee check
        // made visible.
        mAdviserBtn.setSelected(mCurrentAuth.isAdviser == 1);
        mFollowupBtn.setSelected(mCurrentAuth.isFollow == 1);
        mPhoneEnterBtn.setSelected(mCurrentAuth.ishowMobile == 1);
        mFollowInsuranceBtn.setSelected(mCurrentAuth.isRenewalAuthorized == 1);

        adviserText.setText(mCurrentAuth.isAdviser == 1 ? "已开启" : "未开启");
        followupText.setText(mCurrentAuth.isFollow == 1 ? "已开启" : "未开启");
        phoneEnterText.setText(mCurrentAuth.ishowMobile == 1 ? "已开启" : "未开启");
        followInsuranceText.setText(mCurrentAuth.isRenewalAuthorized == 1 ? "已开启" : "未开启");

    }

    /**
     * Precondition: mEditedAuth is non-null. The whole record is posted, not just the changed
     * field, so every field the server keeps must be copied into params. callback may be null and
     * runs only after the views have been rebound.
     */
    public final void saveConfig(ResultCallback callback) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading("修改中...");

        String url = "https://agency.wts999.com/app/mechan/updateMechanConfig";
        ArrayMap<String, Object> params = new ArrayMap<>();

        params.put("paymentPlanAuthorized", mEditedAuth.paymentPlanAuthorized);

        params.put("wechatQrcode", mEditedAuth.wechatQrcode);
        params.put("isAdviser", mEditedAuth.isAdviser);
        params.put("isServer", mEditedAuth.isServer);
        params.put("claimTelephone", mEditedAuth.claimTelephone);
        params.put("ishowMobile", mEditedAuth.ishowMobile);
        // mechanId and id are left out when empty or when they hold the literal text null in any
        // case, e.g. "NULL".
        if(!TextUtils.isEmpty(mEditedAuth.mechanId) && !"null".equalsIgnoreCase(mEditedAuth.mechanId))
            params.put("mechanId",mEditedAuth.mechanId);
        params.put("remark", mEditedAuth.remark);
        params.put("isWechat", mEditedAuth.isWechat);
        params.put("mechanMobile", mEditedAuth.mechanMobile);
        params.put("adviserBanner", mEditedAuth.adviserBanner);
        params.put("isFollow", mEditedAuth.isFollow);
        params.put("wechatGuide", mEditedAuth.wechatGuide);
        params.put("isRenewalAuthorized", mEditedAuth.isRenewalAuthorized);
        params.put("serverUrl", mEditedAuth.serverUrl);
        params.put("logo", mEditedAuth.logo);
        if(!TextUtils.isEmpty(mEditedAuth.id)  && !"null".equalsIgnoreCase(mEditedAuth.id))
            params.put("id",mEditedAuth.id);
        params.put("keyword", mEditedAuth.keyword);
        params.put("wechatNo", mEditedAuth.wechatNo);

        HttpClient.getInstance().post(url, params, new RequestCallback2<ServiceAuth>(this) {
            @Override
            public void onFailure(int statusCode, int status, String errorMessage, String errorResponse) {
                dialog.hideLoading();
                // Rebinding from mCurrentAuth undoes the flip made in onClick, e.g. a button the
                // user just turned on reads off again.
                mEditedAuth = null;
                bindAuthViews();
                ServiceAuthActivity.this.showToastAsync(errorMessage);
                if (callback != null) callback.onResult(false);
            }

            @Override
            public void onSuccess(ServiceAuth serviceAuth) {
                dialog.hideLoading();
                // The reply, not mEditedAuth, becomes the new state, so values the server adjusts
                // are what the screen shows.
                mCurrentAuth = serviceAuth;
                bindAuthViews();
                if (callback != null) callback.onResult(true);
            }
        });
    }

    /**
     * Tells a saveConfig caller whether the save succeeded.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
