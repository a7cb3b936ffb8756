/*
 * Binds R.layout.fragment_mdrt (the MDRT progress of an agent who has not reached the level yet).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.briterel.aa.ui.widget.CircleProgressChar;
import com.briterel.aa.ui.widget.SwitchButton;
import com.briterel.dldyr.R;

public final class FragmentMdrtBinding implements ViewBinding {
  /**
   * The root is a NestedScrollView, and bind casts the given root view to that type.
   */
  public final NestedScrollView rootView;

  public final LinearLayout layoutDailyCommission;

  public final CircleProgressChar progressBar;

  public final CircleProgressChar reachDayBar;

  public final CircleProgressChar reachMonthBar;

  public final CircleProgressChar reachWeekBar;

  public final CircleProgressChar remainDayBar;

  /**
   * SwitchButton is looked up with the generic findViewById, so a view of another class with id
   * switchNotice throws ClassCastException.
   */
  public final SwitchButton switchNotice;

  public final TextView tvCurrentCommission;

  public final TextView tvDailyCommission;

  public final TextView tvProgress;

  public final TextView tvReachDay;

  public final TextView tvReachMonth;

  public final TextView tvReachWeek;

  public final TextView tvRemainCommission;

  public final TextView tvRemainDay;

  public final TextView tvTarget;

  /**
   * Seventeen parameters in the same order as the fields; many share a type, so a swapped pair of
   * TextViews or progress views compiles and binds the wrong view.
   */
  public FragmentMdrtBinding(NestedScrollView rootView, LinearLayout layoutDailyCommission, CircleProgressChar progressBar, CircleProgressChar reachDayBar, CircleProgressChar reachMonthBar, CircleProgressChar reachWeekBar, CircleProgressChar remainDayBar, SwitchButton switchNotice, TextView tvCurrentCommission, TextView tvDailyCommission, TextView tvProgress, TextView tvReachDay, TextView tvReachMonth, TextView tvReachWeek, TextView tvRemainCommission, TextView tvRemainDay, TextView tvTarget) {
    this.rootView = rootView;
    this.layoutDailyCommission = layoutDailyCommission;
    this.progressBar = progressBar;
    this.reachDayBar = reachDayBar;
    this.reachMonthBar = reachMonthBar;
    this.reachWeekBar = reachWeekBar;
    this.remainDayBar = remainDayBar;
    this.switchNotice = switchNotice;
    this.tvCurrentCommission = tvCurrentCommission;
    this.tvDailyCommission = tvDailyCommission;
    this.tvProgress = tvProgress;
    this.tvReachDay = tvReachDay;
    this.tvReachMonth = tvReachMonth;
    this.tvReachWeek = tvReachWeek;
    this.tvRemainCommission = tvRemainCommission;
    this.tvRemainDay = tvRemainDay;
    this.tvTarget = tvTarget;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  public static FragmentMdrtBinding inflate(LayoutInflater inflater) {
    // A null parent means the XML root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  public static FragmentMdrtBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, then added by addView when asked; parent must not be null if
    // attachToParent is true, or addView is called on null.
    View root = inflater.inflate(R.layout.fragment_mdrt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMdrtBinding bind(View rootView) {
    int id;
    // Lookups run in alphabetical id order, and each sets id first, so on a break id names exactly
    // the view that was not found.
    missingId: {
      id = R.id.layoutDailyCommission;
      // Generic findViewById infers LinearLayout from the variable; a view with this id of another
      // class throws ClassCastException instead of reaching the missing-id message.
      LinearLayout layoutDailyCommission = rootView.findViewById(id);
      if (layoutDailyCommission == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // findViewById searches the whole tree under the root, so this id should be unique there;
      // with a duplicate id, the first match found is used.
      CircleProgressChar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reachDayBar;
      CircleProgressChar reachDayBar = rootView.findViewById(id);
      if (reachDayBar == null) {
        break missingId;
      }

      id = R.id.reachMonthBar;
      CircleProgressChar reachMonthBar = rootView.findViewById(id);
      if (reachMonthBar == null) {
        break missingId;
      }

      id = R.id.reachWeekBar;
      CircleProgressChar reachWeekBar = rootView.findViewById(id);
      if (reachWeekBar == null) {
        break missingId;
      }

      id = R.id.remainDayBar;
      CircleProgressChar remainDayBar = rootView.findViewById(id);
      if (remainDayBar == null) {
        break missingId;
      }

      id = R.id.switchNotice;
      // Same lookup pattern for the one SwitchButton; its type also comes only from the variable.
      SwitchButton switchNotice = rootView.findViewById(id);
      if (switchNotice == null) {
        break missingId;
      }

      id = R.id.tvCurrentCommission;
      // The TextView lookups that follow all have the same type, so only the id keeps them apart.
      TextView tvCurrentCommission = rootView.findViewById(id);
      if (tvCurrentCommission == null) {
        break missingId;
      }

      id = R.id.tvDailyCommission;
      TextView tvDailyCommission = rootView.findViewById(id);
      if (tvDailyCommission == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvReachDay;
      TextView tvReachDay = rootView.findViewById(id);
      if (tvReachDay == null) {
        break missingId;
      }

      id = R.id.tvReachMonth;
      TextView tvReachMonth = rootView.findViewById(id);
      if (tvReachMonth == null) {
        break missingId;
      }

      id = R.id.tvReachWeek;
      TextView tvReachWeek = rootView.findViewById(id);
      if (tvReachWeek == null) {
        break missingId;
      }

      id = R.id.tvRemainCommission;
      TextView tvRemainCommission = rootView.findViewById(id);
      if (tvRemainCommission == null) {
        break missingId;
      }

      id = R.id.tvRemainDay;
      TextView tvRemainDay = rootView.findViewById(id);
      if (tvRemainDay == null) {
        break missingId;
      }

      // Last required view; passing this check means all sixteen children were found.
      id = R.id.tvTarget;
      TextView tvTarget = rootView.findViewById(id);
      if (tvTarget == null) {
        break missingId;
      }

      // The root must itself be a NestedScrollView, or this cast throws ClassCastException.
      return new FragmentMdrtBinding((NestedScrollView) rootView, layoutDailyCommission, progressBar, reachDayBar, reachMonthBar, reachWeekBar, remainDayBar, switchNotice, tvCurrentCommission, tvDailyCommission, tvProgress, tvReachDay, tvReachMonth, tvReachWeek, tvRemainCommission, tvRemainDay, tvTarget);
    }
    // getResourceName turns the numeric id into its full package:id/name form, e.g. ending in
    // id/tvTarget.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException that names the id, so callers never get a binding with missing
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
