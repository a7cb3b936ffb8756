/*
 * Binds the activity's grid and submit views by id, and fails with the field name in the message
 * when a view is missing or has the wrong type. unbind clears both fields. It throws if called a
 * second time, because the first call nulls target.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class OrderReceiptPictureActivity_ViewBinding implements Unbinder {
    public OrderReceiptPictureActivity target;

    public OrderReceiptPictureActivity_ViewBinding(OrderReceiptPictureActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'",RecyclerView.class);
        target.mSubmit = Utils.findRequiredViewAsType(source,R.id.submit,"field 'mSubmit'",TextView.class);
    }

    @Override
    public void unbind() {
        OrderReceiptPictureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSubmit = null;
    }
}
