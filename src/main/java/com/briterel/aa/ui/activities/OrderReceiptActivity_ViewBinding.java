/*
 * Binds four views from OrderReceiptActivity's layout onto its fields by id, each looked up as a
 * required view and cast to the field's type; unbind sets them all back to null.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class OrderReceiptActivity_ViewBinding implements Unbinder {
    public OrderReceiptActivity target;

    public OrderReceiptActivity_ViewBinding(OrderReceiptActivity target, View source) {
        this.target = target;

        target.mBankCard = Utils.findRequiredViewAsType(source, R.id.bankCard, "field 'mBankCard'", TextView.class);
        target.mLlBankCard = Utils.findRequiredViewAsType(source, R.id.ll_bank_card, "field 'mLlBankCard'", LinearLayout.class);
        target.mTvImage = Utils.findRequiredViewAsType(source, R.id.tvImage, "field 'mTvImage'", TextView.class);
        target.mLlImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'mLlImage'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OrderReceiptActivity target = this.target;
        // A second unbind throws, because the first call already set target to null before
        // clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBankCard = null;
        target.mLlBankCard = null;
        target.mTvImage = null;
        target.mLlImage = null;
    }
}
