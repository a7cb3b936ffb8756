/*
 * Settings screen that shows the app version and the current cache size, sends each row's clicks
 * to one handler, and lets a signed-in user log out. onCreate calls initView, which registers this
 * activity as the click listener only for the rows that apply: the cache row only when something
 * is cached, and the logout row only when a user exists. onClick picks the action by view id. Most
 * rows open another screen, the contact row opens the dialer, and the logout row starts a screen
 * for a result that onActivityResult then uses to close this one.
 */
package com.briterel.aa.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import unnamed.CacheUtils;
import unnamed.ConfirmDialog;
import unnamed.LoadingDialog;
import unnamed.PhoneUtils;
import unnamed.PrefsHelper;
import unnamed.ScreenUtils;
import unnamed.SettingBinding;

public class SettingActivity extends ViewBindingActivity<SettingBinding> implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Asks for confirmation before clearing the cache. On confirm, the cache is cleared on the
     * calling thread, the size label is set to zero, and the row's click listener is removed, so
     * the row cannot be cleared again until initView runs again. Cancel only closes the dialog.
     */
    public final void clearCache() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage("确定要清除缓存吗?");
        builder.setConfirmTextColor(getResources().getColor(R.color.commonColor));
        builder.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(Dialog dialog) {
                LoadingDialog dialog1 = new LoadingDialog(SettingActivity.this);
                dialog1.setMessage("清除中...");
                CacheUtils.clear(SettingActivity.this);
                dialog1.dismiss();
                showToastAsync("清除成功");
                dialog.dismiss();
                // Sets the zero text directly instead of calling CacheUtils.getCacheSize again.
                getBinding().sizeText.setText("0.00M");
                getBinding().clearLayout.setOnClickListener(null);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public final void initView() {
        setHeaderTitle("设置");

        // The version name from PhoneUtils is filled into the version_code format string.
        getBinding().versionText.setText(getString(R.string.version_code, PhoneUtils.getVersionName(this)));

        getBinding().privacyView.setOnClickListener(this);
        getBinding().deleteAccountView.setOnClickListener(this);
        getBinding().pushView.setOnClickListener(this);
        getBinding().contactView.setOnClickListener(this);
        findViewById(R.id.rl_feed_back).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);

        // The row is clickable only when the measured size is positive, so an empty cache (size 0)
        // never opens the confirmation dialog.
        long size = CacheUtils.getCacheSize(this);
        getBinding().sizeText.setText(CacheUtils.formatSize(size));
        if (size > 0) {
            getBinding().clearLayout.setOnClickListener(this);
        }

        // Logged-out users never see the logout button. Logged-in users get it with a rounded
        // background whose corner radius is 25dp converted to pixels.
        if (UserManager.getInstance().hasUser(this)) {
            getBinding().logoutView.setOnClickListener(this);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#F8F8F8"));
            drawable.setCornerRadius(ScreenUtils.dpToPx(this,25));
            getBinding().logoutView.setBackground(drawable);
        }else{
            getBinding().logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logout succeeded: close the settings screen as well
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The cases here must match the views registered in initView. A registered view with no
        // case matches nothing and does nothing.
        switch (v.getId()) {
            case R.id.privacy_manager:
                startActivity(new Intent(this, PermissionMessageActivity.class));
                break;
            case R.id.delete_account: {
                startActivity(new Intent(this, DeleteAccountActivity.class));
            }
            break;
            case R.id.push_manager: {
                startActivity(new Intent(this, MessageSettingActivity.class));
            }
            break;
            case R.id.rl_contact_us:
                // The number starts as the kefu string resource and is replaced by the
                // SERVICE_PHONE_KEY preference when that preference is non-empty. ACTION_DIAL
                // opens the dialer with the number filled in; it does not place the call.
                String kefu = getString(R.string.kefu);
                String format = PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, "");
                if(!TextUtils.isEmpty(format)){
                    kefu = format;
                }

                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + kefu);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.rl_feed_back: {
                startActivity(new Intent(this, FeedbackActivity.class));
            }
            break;
            case R.id.ll_about: {
                startActivity(new Intent(this, AboutActivity.class));
            }
            break;
            // Started for a result so that onActivityResult can finish this screen when logout
            // succeeds.
            case R.id.tv_logout: {
                startActivityForResult(new Intent(this, LogoutActivity.class), 10000);
            }
            break;
            case R.id.ll_clear_cache: {
                clearCache();
            }
            break;
        }
    }
}
