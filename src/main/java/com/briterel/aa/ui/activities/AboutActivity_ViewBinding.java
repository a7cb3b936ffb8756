/*
 * Binds AboutActivity's annotated fields to views found in a source view and clears them again on
 * unbind. The constructor looks up each required view by id, checks its type where a concrete
 * class is declared, and stores it directly in the activity's public fields. unbind nulls those
 * fields and the target, so a second unbind fails at once.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  public AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, with the quoted field description in
    // the message.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mLlCheckUpdate = Utils.findRequiredViewAsType(source, R.id.ll_check_update, "field 'mLlCheckUpdate'", LinearLayout.class);
    target.mPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacy_policy, "field 'mPrivacyPolicy'", RelativeLayout.class);
    target.mUserAgreement = Utils.findRequiredViewAsType(source, R.id.user_agreement, "field 'mUserAgreement'", RelativeLayout.class);
    target.tvCheckUpdateVersion = Utils.findRequiredViewAsType(source, R.id.tv_check_update_version, "field 'tvCheckUpdateVersion'", TextView.class);
    // mSDKList is declared as a plain View, so only its presence is checked, not its type.
    target.mSDKList = Utils.findRequiredView(source, R.id.sdk_list, "field 'mSDKList'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mLlCheckUpdate = null;
    target.mPrivacyPolicy = null;
    target.mUserAgreement = null;
    target.tvCheckUpdateVersion = null;
    target.mSDKList = null;
  }
}
