/*
 * Connects each bound field of UserBankCardActivity to its view in the given root, looked up by
 * id, and clears those references again on unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class UserBankCardActivity_ViewBinding implements Unbinder {
  public UserBankCardActivity target;

  /**
   * Each lookup is required: a missing view, or one of the wrong type, makes the lookup fail with
   * an error that names the field.
   */
  public UserBankCardActivity_ViewBinding(UserBankCardActivity target, View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", ViewGroup.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mCardId = Utils.findRequiredViewAsType(source, R.id.card_id, "field 'mCardId'", TextView.class);
    target.mBank = Utils.findRequiredViewAsType(source, R.id.bank, "field 'mBank'", TextView.class);
    target.mBankNo = Utils.findRequiredViewAsType(source, R.id.bank_no, "field 'mBankNo'", EditText.class);
    target.mBankArrow = Utils.findRequiredView(source, R.id.bank_arrow, "field 'mBankArrow'");
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mCodeItem = Utils.findRequiredView(source, R.id.code_item, "field 'mCodeItem'");
    target.mCodeBtn = Utils.findRequiredViewAsType(source, R.id.code_btn, "field 'mCodeBtn'", TextView.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", TextView.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", TextView.class);
    target.mCheckBox = Utils.findRequiredView(source, R.id.check_box, "field 'mCheckBox'");
    target.mPolicy = Utils.findRequiredViewAsType(source, R.id.policy, "field 'mPolicy'", TextView.class);
    target.mAccountOpenBranch = Utils.findRequiredViewAsType(source, R.id.accountOpenBranch, "field 'mAccountOpenBranch'", EditText.class);
  }

  @Override
  public void unbind() {
    UserBankCardActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mContentLayout = null;
    target.mName = null;
    target.mCardId = null;
    target.mBank = null;
    target.mBankNo = null;
    target.mBankArrow = null;
    target.mPhone = null;
    target.mCodeItem = null;
    target.mCodeBtn = null;
    target.mCode = null;
    target.mSubmit = null;
    target.mCheckBox = null;
    target.mPolicy = null;
    target.mAccountOpenBranch = null;
  }
}
