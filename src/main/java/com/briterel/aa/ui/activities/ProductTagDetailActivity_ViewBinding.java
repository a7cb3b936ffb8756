/*
 * Assigns the two annotated views of a ProductTagDetailActivity from the given source view and
 * later clears them. Both lookups are required, so a missing or mistyped id throws. unbind() works
 * only once, because it nulls the target before it clears the fields.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.dldyr.R;

public class ProductTagDetailActivity_ViewBinding implements Unbinder {
  public ProductTagDetailActivity target;

  public ProductTagDetailActivity_ViewBinding(ProductTagDetailActivity target, View source) {
    this.target = target;

    target.llRootContainer = Utils.findRequiredViewAsType(source, R.id.ll_root_container, "field 'llRootContainer'", LinearLayout.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    ProductTagDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRootContainer = null;
    target.mNestedScrollView = null;
  }
}
