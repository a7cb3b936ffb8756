/*
 * Shows the app version and links to the privacy policy, the user agreement and the SDK list, and
 * checks for a newer version on demand. onCreate binds the views with ButterKnife and sends their
 * clicks to onClick, which either opens a page in the browser or starts requestUpgrade.
 * requestUpgrade shows a loading dialog and posts an empty parameter map. On success it either
 * opens UpdateActivity with the Upgrade object or reports that there is no update; the dialog is
 * dismissed after both success and failure.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.util.update.CheckUpdate;
import com.briterel.aa.util.update.UpdateActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;

import unnamed.WebPageLauncher;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PhoneUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.ll_check_update)
    public LinearLayout mLlCheckUpdate;
    @BindView(R.id.privacy_policy)
    public RelativeLayout mPrivacyPolicy;
    @BindView(R.id.user_agreement)
    public RelativeLayout mUserAgreement;
    @BindView(R.id.tv_check_update_version)
    public TextView tvCheckUpdateVersion;
    @BindView(R.id.sdk_list)
    public View mSDKList;
    /**
     * A new dialog is created for each upgrade request, and the request callbacks dismiss it.
     */
    public LoadingDialog loadingDialog;

    public final void requestUpgrade(){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("请求中...");
        HashMap<String, Object> map = new HashMap<>();
        // Posts an empty map as the parameters; the result arrives as an Upgrade in onSuccess or
        // as status and error details in onFailure.
        HttpClient.getInstance().post("https://service.example/app/content/slient", map, new RequestCallback<Upgrade>(this) {
            @Override
            public void onFailure(int status, int errorCode, String message, String url) {
                super.onFailure(status, errorCode, message, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Upgrade upgrade) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Traced: an updateStrategy of 0 calls showLatestVersionDialog, while 1 or any other value
                // opens UpdateActivity.
                if (upgrade.updateStrategy != 0) {
                    Intent intent = new Intent(AboutActivity.this, UpdateActivity.class);
                    // Passed as an extra under APP_VERSION, so Upgrade must be a type putExtra
                    // accepts, such as Serializable or Parcelable.
                    intent.putExtra("APP_VERSION", upgrade);
                    AboutActivity.this.startActivity(intent);
                } else {
                    CheckUpdate.showLatestVersionDialog(AboutActivity.this);
                }

            }
        });

    }




    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the four views given this listener in onCreate reach here.
        switch (v.getId()) {
            case R.id.ll_check_update:
                requestUpgrade();
                break;
            case R.id.privacy_policy://隐私政策
                WebPageLauncher.open(this, "https://service.example/apps/public/app/privacy.html");
                break;
            case R.id.user_agreement:
                WebPageLauncher.open(this, "https://service.example/apps/public/agreement.html");
                break;
            case R.id.sdk_list:
                WebPageLauncher.open(this, "https://service.example/apps/public/app/sdk.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the views are looked up in the inflated layout; the
        // annotated fields are null before this call.
        ButterKnife.bind(this);
        setHeaderTitle("关于");
        // Fills the current_version format string with the version name from PhoneUtils.
        mTvVersion.setText(getString(R.string.current_version, PhoneUtils.getVersionName(this)));
        mLlCheckUpdate.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mUserAgreement.setOnClickListener(this);
        mSDKList.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
