/*
 * Binds R.layout.fragment_group_mdrt (the MDRT progress of a group). Field names are the ones its callers use.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.aa.ui.widget.CircleProgressChar;
import com.briterel.dldyr.R;

public final class FragmentGroupMdrtBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Set by bind from the TextView with id achievedCount.
   */
  public final TextView b;

  /**
   * Set from the view with id achievedBg.
   */
  public final LinearLayout c;

  /**
   * Set from the view with id groupProgressBar.
   */
  public final CircleProgressChar d;

  /**
   * Set from the view with id groupProgressText.
   */
  public final TextView e;

  /**
   * Set from the view with id outOfProgressCount.
   */
  public final TextView f;

  /**
   * Set from the view with id outOfProgressBg.
   */
  public final LinearLayout g;

  /**
   * Set from the view with id unAchievedCount.
   */
  public final TextView h;

  /**
   * Set from the view with id unAchievedBg.
   */
  public final LinearLayout i;

  /**
   * Argument order must match the lookup order in bind: most parameters are TextView or
   * LinearLayout, so swapping two of a kind still compiles and binds the wrong view.
   */
  public FragmentGroupMdrtBinding(LinearLayout rootView, TextView b, LinearLayout c, CircleProgressChar d, TextView e, TextView f, LinearLayout g, TextView h, LinearLayout i) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentGroupMdrtBinding inflate(LayoutInflater inflater) {
    // A null parent means the XML root's layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  public static FragmentGroupMdrtBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, then added by addView when asked; parent must not be null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_group_mdrt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentGroupMdrtBinding bind(View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id holding the resource that was not found.
    missingId: {
      id = R.id.achievedCount;
      TextView b = rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.achievedBg;
      LinearLayout c = rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.groupProgressBar;
      // Generic findViewById infers the type from the variable, so a view with this id of another
      // class throws ClassCastException instead of reaching the missing-id message.
      CircleProgressChar d = rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      id = R.id.groupProgressText;
      TextView e = rootView.findViewById(id);
      if (e == null) {
        break missingId;
      }

      id = R.id.outOfProgressCount;
      TextView f = rootView.findViewById(id);
      if (f == null) {
        break missingId;
      }

      id = R.id.outOfProgressBg;
      LinearLayout g = rootView.findViewById(id);
      if (g == null) {
        break missingId;
      }

      id = R.id.unAchievedCount;
      TextView h = rootView.findViewById(id);
      if (h == null) {
        break missingId;
      }

      id = R.id.unAchievedBg;
      LinearLayout i = rootView.findViewById(id);
      if (i == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentGroupMdrtBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns the numeric id into its resource name so the message names the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
