/*
 * Wires the views of a ProductRateDetailActivity to its public fields and clears them again. The
 * constructor looks up each view by id inside the given source view and assigns it to the target.
 * unbind() then nulls the same fields so the activity no longer holds its views, and it may run
 * only once per binding.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class ProductRateDetailActivity_ViewBinding implements Unbinder {
  public ProductRateDetailActivity target;

  /**
   * Every lookup is required: if any id is missing from source, or the view there has a different
   * type, Utils throws at once, and the string argument names the field in that error. The views
   * are assigned in the order written, so a failure leaves the earlier fields set.
   */
  public ProductRateDetailActivity_ViewBinding(ProductRateDetailActivity target, View source) {
    this.target = target;

    target.productName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'productName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.llRootContainer = Utils.findRequiredViewAsType(source, R.id.ll_root_container, "field 'llRootContainer'", LinearLayout.class);
    target.mNavLayout = Utils.findRequiredViewAsType(source, R.id.nav_layout, "field 'mNavLayout'", LinearLayout.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'mLlRoot'", LinearLayout.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
    target.activityName = Utils.findRequiredViewAsType(source, R.id.activityName, "field 'activityName'", TextView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    ProductRateDetailActivity target = this.target;
    // A second call fails here, because the first call already set target to null; callers must
    // pair one unbind with each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productName = null;
    target.time = null;
    target.ivDelete = null;
    target.llRootContainer = null;
    target.mNavLayout = null;
    target.mLlRoot = null;
    target.mNestedScrollView = null;
    target.activityName = null;
    target.horizontalScrollView = null;
  }
}
