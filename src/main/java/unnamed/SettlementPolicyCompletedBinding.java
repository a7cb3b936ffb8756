/*
 * View binding for the activity_settlement_policy_completed layout. It inflates the layout, finds
 * the RecyclerView and FrameLayout children by id and keeps them with the LinearLayout root. A
 * missing child fails at once with a NullPointerException naming its resource id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

public final class SettlementPolicyCompletedBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final RecyclerView recyclerView;

  public final FrameLayout root;

  public SettlementPolicyCompletedBinding(LinearLayout rootView,
      RecyclerView recyclerView, FrameLayout root) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.root = root;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SettlementPolicyCompletedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettlementPolicyCompletedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding afterwards makes bind receive the layout's own root
    // rather than the parent; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_settlement_policy_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettlementPolicyCompletedBinding bind(View rootView) {
    int id;
    missingId: {
      // id always holds the last looked-up id, so breaking out of the labelled block reports
      // exactly the view that was missing.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.root;
      FrameLayout root = (FrameLayout) rootView.findViewById(id);
      if (root == null) {
        break missingId;
      }

      return new SettlementPolicyCompletedBinding((LinearLayout) rootView, recyclerView, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
