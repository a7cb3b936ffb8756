/*
 * Connects UserInfoDetailActivity to its layout. When ButterKnife.bind runs in the activity's
 * onCreate, the constructor looks up each bound id in the source view and assigns it to the
 * matching field. unbind clears those fields again. A missing id makes the lookup throw, and
 * findRequiredViewAsType also throws when the view has the wrong type.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class UserInfoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. The next call checks it to detect that the bindings were already
   * cleared.
   */
  private UserInfoDetailActivity target;

  public UserInfoDetailActivity_ViewBinding(UserInfoDetailActivity target, View source) {
    this.target = target;

    // Rows and dividers are bound as plain View with findRequiredView and need no cast. Text and
    // image views go through findRequiredViewAsType, which checks the type.
    target.mAvatarItem = Utils.findRequiredView(source, R.id.avatar_item, "field 'mAvatarItem'");
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mDivider0 = Utils.findRequiredView(source, R.id.divider0, "field 'mDivider0'");
    target.mNameItem = Utils.findRequiredView(source, R.id.name_item, "field 'mNameItem'");
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDivider1 = Utils.findRequiredView(source, R.id.divider1, "field 'mDivider1'");
    target.mPhoneItem = Utils.findRequiredView(source, R.id.phone_item, "field 'mPhoneItem'");
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    target.mDivider2 = Utils.findRequiredView(source, R.id.divider2, "field 'mDivider2'");
    target.mModifyPwdItem = Utils.findRequiredView(source, R.id.modify_pwd_item, "field 'mModifyPwdItem'");
    target.mDivider3 = Utils.findRequiredView(source, R.id.divider3, "field 'mDivider3'");
    target.mQualificationItem = Utils.findRequiredView(source, R.id.qualification_item, "field 'mQualificationItem'");
    target.mQualification = Utils.findRequiredViewAsType(source, R.id.qualification, "field 'mQualification'", TextView.class);
    target.mQualificationEnter = Utils.findRequiredView(source, R.id.qualification_enter, "field 'mQualificationEnter'");
    target.mDivider4 = Utils.findRequiredView(source, R.id.divider4, "field 'mDivider4'");
    target.mWknoItem = Utils.findRequiredView(source, R.id.wkno_item, "field 'mWknoItem'");
    target.mWkno = Utils.findRequiredViewAsType(source, R.id.wkno, "field 'mWkno'", TextView.class);
    target.mDivider5 = Utils.findRequiredView(source, R.id.divider5, "field 'mDivider5'");
    target.mTeamItem = Utils.findRequiredView(source, R.id.team_item, "field 'mTeamItem'");
    target.mTeam = Utils.findRequiredViewAsType(source, R.id.team, "field 'mTeam'", TextView.class);
    // Each lookup is independent, so mWorkNo can be bound before the bank-card views without any
    // effect on the result.
    target.mWorkNo = Utils.findRequiredViewAsType(source, R.id.workNo, "field 'mWorkNo'", TextView.class);
    target.mBankCardItem = Utils.findRequiredView(source, R.id.bank_card_item, "field 'mBankCardItem'");
    target.mBankCard = Utils.findRequiredViewAsType(source, R.id.bank_card, "field 'mBankCard'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoDetailActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared first, so the binding no longer holds the activity even while
    // its fields are being reset.
    this.target = null;

    // Nulls every field assigned in the constructor, all 23 of them, so the activity no longer
    // holds its views.
    target.mAvatarItem = null;
    target.mAvatar = null;
    target.mDivider0 = null;
    target.mNameItem = null;
    target.mName = null;
    target.mDivider1 = null;
    target.mPhoneItem = null;
    target.mPhone = null;
    target.mDivider2 = null;
    target.mModifyPwdItem = null;
    target.mDivider3 = null;
    target.mQualificationItem = null;
    target.mQualification = null;
    target.mQualificationEnter = null;
    target.mDivider4 = null;
    target.mWknoItem = null;
    target.mWkno = null;
    target.mDivider5 = null;
    target.mTeamItem = null;
    target.mTeam = null;
    target.mWorkNo = null;
    target.mBankCardItem = null;
    target.mBankCard = null;
  }
}
