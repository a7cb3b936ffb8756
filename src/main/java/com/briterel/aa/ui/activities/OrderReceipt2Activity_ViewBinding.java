/*
 * Binds nine views from OrderReceipt2Activity's layout onto its fields by id, each looked up as a
 * required view and cast to the field's type; unbind sets them all back to null.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class OrderReceipt2Activity_ViewBinding implements Unbinder {
    public OrderReceipt2Activity target;

    /**
     * A missing id or a view of the wrong type makes the library lookup throw, naming the field
     * from the description string.
     */
    public OrderReceipt2Activity_ViewBinding(OrderReceipt2Activity target, View source) {
        this.target = target;

        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mTvCertificateNo = Utils.findRequiredViewAsType(source, R.id.certificateNo, "field 'mTvCertificateNo'", TextView.class);
        target.mBankCard = Utils.findRequiredViewAsType(source, R.id.bankCard, "field 'mBankCard'", TextView.class);
        target.mLlName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mLlName'", LinearLayout.class);
        target.mLlCertificateNo = Utils.findRequiredViewAsType(source, R.id.ll_certificateNo, "field 'mLlCertificateNo'", LinearLayout.class);
        target.mLlBankCard = Utils.findRequiredViewAsType(source, R.id.ll_bankCard, "field 'mLlBankCard'", LinearLayout.class);
        target.mIv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'mIv1'", ImageView.class);
        target.mIv2 = Utils.findRequiredViewAsType(source, R.id.iv2, "field 'mIv2'", ImageView.class);
        target.mIv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'mIv3'", ImageView.class);
    }

    @Override
    public void unbind() {
        OrderReceipt2Activity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so only the first unbind call can null them.
        this.target = null;

        target.mName = null;
        target.mTvCertificateNo = null;
        target.mBankCard = null;
        target.mLlName = null;
        target.mLlCertificateNo = null;
        target.mLlBankCard = null;
        target.mIv1 = null;
        target.mIv2 = null;
        target.mIv3 = null;
    }
}
