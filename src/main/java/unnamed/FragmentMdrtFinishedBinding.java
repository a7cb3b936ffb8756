/*
 * Binds R.layout.fragment_mdrt_finished (the MDRT level an agent has reached).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.dldyr.R;

/**
 * Six TextViews under a LinearLayout root; bind reports the first missing one in the order
 * tvProgress, tvReachTime, tvTitle, tvTotalCommission, tvTotalPolicy, tvTotalTime.
 */
public final class FragmentMdrtFinishedBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView tvProgress;

  public final TextView tvReachTime;

  public final TextView tvTitle;

  public final TextView tvTotalCommission;

  public final TextView tvTotalPolicy;

  public final TextView tvTotalTime;

  /**
   * All six view parameters are TextViews, so swapping two arguments still compiles but wires the
   * wrong view to a field; keep the call in bind in this order.
   */
  public FragmentMdrtFinishedBinding(LinearLayout rootView, TextView tvProgress, TextView tvReachTime, TextView tvTitle, TextView tvTotalCommission, TextView tvTotalPolicy, TextView tvTotalTime) {
    this.rootView = rootView;
    this.tvProgress = tvProgress;
    this.tvReachTime = tvReachTime;
    this.tvTitle = tvTitle;
    this.tvTotalCommission = tvTotalCommission;
    this.tvTotalPolicy = tvTotalPolicy;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMdrtFinishedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMdrtFinishedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so the parent's layout params apply, then added only
    // when asked; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_mdrt_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants and returns the first match, so a
   * duplicated id binds whichever view comes first in the tree.
   */
  public static FragmentMdrtFinishedBinding bind(View rootView) {
    int id;
    missingId: {
      // Assigning id before the lookup is what lets the error path name the view that was not
      // found.
      id = R.id.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvReachTime;
      TextView tvReachTime = rootView.findViewById(id);
      if (tvReachTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalCommission;
      TextView tvTotalCommission = rootView.findViewById(id);
      if (tvTotalCommission == null) {
        break missingId;
      }

      id = R.id.tvTotalPolicy;
      TextView tvTotalPolicy = rootView.findViewById(id);
      if (tvTotalPolicy == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = rootView.findViewById(id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new FragmentMdrtFinishedBinding((LinearLayout) rootView, tvProgress, tvReachTime, tvTitle, tvTotalCommission, tvTotalPolicy, tvTotalTime);
    }
    // Example: with no tvTitle in the layout, the message ends in the full resource name in
    // package:type/entry form instead of a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
