/*
 * Binds the views of the activity_settlement_policy layout to typed fields. inflate builds the
 * layout and passes its root to bind, which finds four required views by id and throws naming the
 * first absent one. The layout root must be a LinearLayout, since bind casts it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

public final class SettlementPolicyBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView income;

  public final TextView num;

  public final RecyclerView recyclerView;

  public final FrameLayout rootFrame;

  public SettlementPolicyBinding(LinearLayout rootView, TextView income,
      TextView num, RecyclerView recyclerView, FrameLayout rootFrame) {
    this.rootView = rootView;
    this.income = income;
    this.num = num;
    this.recyclerView = recyclerView;
    this.rootFrame = rootFrame;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SettlementPolicyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettlementPolicyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the layout root, not parent, comes back for bind; if the
    // flag is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_settlement_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order; id always holds the last one tried, so a break reports exactly the
   * view that was missing.
   */
  public static SettlementPolicyBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.income;
      TextView income = (TextView) rootView.findViewById(id);
      if (income == null) {
        break missingId;
      }

      id = R.id.num;
      TextView num = (TextView) rootView.findViewById(id);
      if (num == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The view with id root is a FrameLayout inside the layout, distinct from rootView; it is
      // stored as rootFrame.
      id = R.id.root;
      FrameLayout root = (FrameLayout) rootView.findViewById(id);
      if (root == null) {
        break missingId;
      }

      // Reached only when all four lookups found their views.
      return new SettlementPolicyBinding((LinearLayout) rootView, income, num, recyclerView, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
