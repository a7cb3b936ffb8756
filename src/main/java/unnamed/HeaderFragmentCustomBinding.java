/*
 * View binding for the header_fragment_custom layout. inflate builds the view tree from the layout
 * resource and hands it to bind. bind looks up every required child by id and passes them to the
 * constructor, which stores them as final fields. bind stops at the first id it cannot find and
 * throws a NullPointerException naming it, so a binding returned by bind never holds a null view.
 * The root must be a LinearLayout; it is kept both as root, which getRoot returns for ViewBinding, and as
 * rootLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 {@link ViewBinding} implementation for the header_fragment_custom layout.
 */
public final class HeaderFragmentCustomBinding implements ViewBinding {
  @SuppressWarnings("NullableProblems")
  public final TextView addCustom;

  @SuppressWarnings("NullableProblems")
  public final TextView allVisitor;

  @SuppressWarnings("NullableProblems")
  public final TextView birthday;

  @SuppressWarnings("NullableProblems")
  public final TextView birthdayCount;

  @SuppressWarnings("NullableProblems")
  public final ConstraintLayout birthdayLayout;

  @SuppressWarnings("NullableProblems")
  public final TextView detail;

  @SuppressWarnings("NullableProblems")
  public final TextView detailCount;

  @SuppressWarnings("NullableProblems")
  public final ConstraintLayout detailLayout;

  @SuppressWarnings("NullableProblems")
  public final View divider;

  @SuppressWarnings("NullableProblems")
  public final View divider1;

  /**
   * Refers to the same object as root, because bind casts rootView for it instead of looking it up
   * by id.
   */
  @SuppressWarnings("NullableProblems")
  public final LinearLayout rootLayout;

  @SuppressWarnings("NullableProblems")
  public final TextView newAddVisitor;

  @SuppressWarnings("NullableProblems")
  public final LinearLayout newAddVisitorLayout;

  @SuppressWarnings("NullableProblems")
  public final LinearLayout noticeLayout;

  @SuppressWarnings("NullableProblems")
  public final TextView noticeTitle;

  @SuppressWarnings("NullableProblems")
  public final TextView resource;

  @SuppressWarnings("NullableProblems")
  public final TextView showData;

  @SuppressWarnings("NullableProblems")
  public final TextView totalVisitor;

  @SuppressWarnings("NullableProblems")
  public final LinearLayout totalVisitorLayout;

  @SuppressWarnings("NullableProblems")
  public final TextView visitor;

  @SuppressWarnings("NullableProblems")
  public final LinearLayout visitorLayout;

  @SuppressWarnings("NullableProblems")
  public final TextView xqCount;

  @SuppressWarnings("NullableProblems")
  public final TextView xqDetail;

  @SuppressWarnings("NullableProblems")
  public final ConstraintLayout xqLayout;

  /**
   The root of the layout.
  */
  @SuppressWarnings("NullableProblems")
  public final LinearLayout root;

  /**
   * The argument order must match the call in bind exactly; most arguments share a type, so a swap
   * would still compile but wire the wrong views to the fields.
   */
  public HeaderFragmentCustomBinding(@SuppressWarnings("NullableProblems") LinearLayout root,
      @SuppressWarnings("NullableProblems") TextView addCustom,
      @SuppressWarnings("NullableProblems") TextView allVisitor,
      @SuppressWarnings("NullableProblems") TextView birthday,
      @SuppressWarnings("NullableProblems") TextView birthdayCount,
      @SuppressWarnings("NullableProblems") ConstraintLayout birthdayLayout,
      @SuppressWarnings("NullableProblems") TextView detail,
      @SuppressWarnings("NullableProblems") TextView detailCount,
      @SuppressWarnings("NullableProblems") ConstraintLayout detailLayout,
      @SuppressWarnings("NullableProblems") View divider,
      @SuppressWarnings("NullableProblems") View divider1,
      @SuppressWarnings("NullableProblems") LinearLayout rootLayout,
      @SuppressWarnings("NullableProblems") TextView newAddVisitor,
      @SuppressWarnings("NullableProblems") LinearLayout newAddVisitorLayout,
      @SuppressWarnings("NullableProblems") LinearLayout noticeLayout,
      @SuppressWarnings("NullableProblems") TextView noticeTitle,
      @SuppressWarnings("NullableProblems") TextView resource,
      @SuppressWarnings("NullableProblems") TextView showData,
      @SuppressWarnings("NullableProblems") TextView totalVisitor,
      @SuppressWarnings("NullableProblems") LinearLayout totalVisitorLayout,
      @SuppressWarnings("NullableProblems") TextView visitor,
      @SuppressWarnings("NullableProblems") LinearLayout visitorLayout,
      @SuppressWarnings("NullableProblems") TextView xqCount,
      @SuppressWarnings("NullableProblems") TextView xqDetail,
      @SuppressWarnings("NullableProblems") ConstraintLayout xqLayout) {
    this.root = root;
    this.addCustom = addCustom;
    this.allVisitor = allVisitor;
    this.birthday = birthday;
    this.birthdayCount = birthdayCount;
    this.birthdayLayout = birthdayLayout;
    this.detail = detail;
    this.detailCount = detailCount;
    this.detailLayout = detailLayout;
    this.divider = divider;
    this.divider1 = divider1;
    this.rootLayout = rootLayout;
    this.newAddVisitor = newAddVisitor;
    this.newAddVisitorLayout = newAddVisitorLayout;
    this.noticeLayout = noticeLayout;
    this.noticeTitle = noticeTitle;
    this.resource = resource;
    this.showData = showData;
    this.totalVisitor = totalVisitor;
    this.totalVisitorLayout = totalVisitorLayout;
    this.visitor = visitor;
    this.visitorLayout = visitorLayout;
    this.xqCount = xqCount;
    this.xqDetail = xqDetail;
    this.xqLayout = xqLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static HeaderFragmentCustomBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so layout parameters from the XML root are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  public static HeaderFragmentCustomBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false and added by hand afterwards, so the
    // variable holds the inflated root rather than the parent. bind can then always be called on
    // the layout's own root view.
    View root = inflater.inflate(R.layout.header_fragment_custom, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every view in a fixed order and returns a fully populated binding. If any lookup
   * returns null, control jumps past the constructor call to the error path. Only the first
   * missing id is reported, even when several views are absent.
   */
  public static HeaderFragmentCustomBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // A labelled block lets each failed lookup break straight to the error code without nesting or
    // returning early.
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that failed, and the
      // error path can report that id.
      id = R.id.addCustom;
      TextView addCustom = rootView.findViewById(id);
      if (addCustom == null) {
        break missingId;
      }

      id = R.id.allVisitor;
      TextView allVisitor = rootView.findViewById(id);
      if (allVisitor == null) {
        break missingId;
      }

      id = R.id.birthday;
      TextView birthday = rootView.findViewById(id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthdayCount;
      TextView birthdayCount = rootView.findViewById(id);
      if (birthdayCount == null) {
        break missingId;
      }

      id = R.id.birthdayLayout;
      ConstraintLayout birthdayLayout = rootView.findViewById(id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = rootView.findViewById(id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.detailCount;
      TextView detailCount = rootView.findViewById(id);
      if (detailCount == null) {
        break missingId;
      }

      id = R.id.detailLayout;
      ConstraintLayout detailLayout = rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      // The root has no lookup and is simply cast; a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view exception.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.newAddVisitor;
      TextView newAddVisitor = rootView.findViewById(id);
      if (newAddVisitor == null) {
        break missingId;
      }

      id = R.id.newAddVisitorLayout;
      LinearLayout newAddVisitorLayout = rootView.findViewById(id);
      if (newAddVisitorLayout == null) {
        break missingId;
      }

      id = R.id.noticeLayout;
      LinearLayout noticeLayout = rootView.findViewById(id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.noticeTitle;
      TextView noticeTitle = rootView.findViewById(id);
      if (noticeTitle == null) {
        break missingId;
      }

      id = R.id.resource;
      TextView resource = rootView.findViewById(id);
      if (resource == null) {
        break missingId;
      }

      id = R.id.showData;
      TextView showData = rootView.findViewById(id);
      if (showData == null) {
        break missingId;
      }

      id = R.id.totalVisitor;
      TextView totalVisitor = rootView.findViewById(id);
      if (totalVisitor == null) {
        break missingId;
      }

      id = R.id.totalVisitorLayout;
      LinearLayout totalVisitorLayout = rootView.findViewById(id);
      if (totalVisitorLayout == null) {
        break missingId;
      }

      id = R.id.visitor;
      TextView visitor = rootView.findViewById(id);
      if (visitor == null) {
        break missingId;
      }

      id = R.id.visitorLayout;
      LinearLayout visitorLayout = rootView.findViewById(id);
      if (visitorLayout == null) {
        break missingId;
      }

      id = R.id.xqCount;
      TextView xqCount = rootView.findViewById(id);
      if (xqCount == null) {
        break missingId;
      }

      id = R.id.xqDetail;
      TextView xqDetail = rootView.findViewById(id);
      if (xqDetail == null) {
        break missingId;
      }

      id = R.id.xqLayout;
      ConstraintLayout xqLayout = rootView.findViewById(id);
      if (xqLayout == null) {
        break missingId;
      }

      // rootView is passed twice, first as root and again through rootLayout, so both fields refer
      // to the same view.
      return new HeaderFragmentCustomBinding((LinearLayout) rootView, addCustom, allVisitor,
          birthday, birthdayCount, birthdayLayout, detail, detailCount, detailLayout, divider,
          divider1, rootLayout, newAddVisitor, newAddVisitorLayout, noticeLayout, noticeTitle,
          resource, showData, totalVisitor, totalVisitorLayout, visitor, visitorLayout, xqCount,
          xqDetail, xqLayout);
    }
    // Turns the numeric id into its resource name for the message. For example, a layout without
    // the birthday view produces a message that ends with the full name of R.id.birthday.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
