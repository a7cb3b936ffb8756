/*
 * Wires the six view fields of UserRealNameActivity to views found by id under the given root, and
 * clears them again on unbind. findRequiredViewAsType throws if an id is missing or the view has a
 * different type. A layout without one of these views therefore fails at binding time instead of
 * later, when a field is first used.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class UserRealNameActivity_ViewBinding implements Unbinder {
    public UserRealNameActivity target;

    /**
     * source is the root searched for every id; target keeps the reference so unbind can later
     * clear the same fields.
     */
    public UserRealNameActivity_ViewBinding(UserRealNameActivity target, View source) {
        this.target = target;

        target.mClLayout = Utils.findRequiredViewAsType(source, R.id.clLayout, "field 'mClLayout'", ConstraintLayout.class);
        target.mLlEditLayout = Utils.findRequiredViewAsType(source, R.id.llEditLayout, "field 'mLlEditLayout'", LinearLayout.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'mEtName'", EditText.class);
        target.mEtIdCard = Utils.findRequiredViewAsType(source, R.id.etIdCard, "field 'mEtIdCard'", EditText.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mTvCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'mTvCard'", TextView.class);
    }

    @Override
    public void unbind() {
        UserRealNameActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClLayout = null;
        target.mLlEditLayout = null;
        target.mEtName = null;
        target.mEtIdCard = null;
        target.mName = null;
        target.mTvCard = null;
    }
}
