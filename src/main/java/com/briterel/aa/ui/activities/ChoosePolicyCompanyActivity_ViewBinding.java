/*
 * Connects the four view fields of ChoosePolicyCompanyActivity to the views in its layout and
 * later clears them. ButterKnife.bind in the activity constructs this binding with the content
 * view. unbind nulls the target before clearing the fields, so a second call throws.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class ChoosePolicyCompanyActivity_ViewBinding implements Unbinder {
    public ChoosePolicyCompanyActivity target;

    public ChoosePolicyCompanyActivity_ViewBinding(ChoosePolicyCompanyActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has a
        // different type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ChoosePolicyCompanyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.llRoot = null;
        target.etSearch = null;
        target.llNoData = null;
    }
}
