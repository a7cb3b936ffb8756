/*
 * Connects UserCertificateNoActivity to its layout: the constructor looks up the etNum view in the
 * source view and assigns it to mEtNum. unbind clears that field again. findRequiredViewAsType
 * throws if the id is missing or the view is not an EditText.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class UserCertificateNoActivity_ViewBinding implements Unbinder {
  private UserCertificateNoActivity target;

  public UserCertificateNoActivity_ViewBinding(UserCertificateNoActivity target, View source) {
    this.target = target;

    target.mEtNum = Utils.findRequiredViewAsType(source, R.id.etNum, "field 'mEtNum'", EditText.class);
  }

  @Override
  public void unbind() {
    UserCertificateNoActivity target = this.target;
    // A second call to unbind throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtNum = null;
  }
}
