/*
 * Binds the custody message layout: an included empty layout, a list and a refresh layout, looked
 * up in that order under a LinearLayout root. Both inflate variants end in bind, which throws with
 * the absent view's resource name when a required view is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_policy_custody (policy custody messages).
 */
public final class PolicyCustodyBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final LayoutEmptyBinding emptyView;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public PolicyCustodyBinding(LinearLayout rootView, LayoutEmptyBinding emptyView, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PolicyCustodyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PolicyCustodyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so the returned view is its own root. Attaching is done
    // by addView when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_policy_custody, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PolicyCustodyBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the view that is absent.
    missingId: {
      id = R.id.empty_view;
      View emptyViewView = rootView.findViewById(id);
      if (emptyViewView == null) {
        break missingId;
      }
      LayoutEmptyBinding emptyView = LayoutEmptyBinding.bind(emptyViewView);

      // This id is camel-case, unlike the snake-case ids around it, so it must match the layout
      // exactly.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and any other root type throws ClassCastException.
      return new PolicyCustodyBinding((LinearLayout) rootView, emptyView, recyclerView, refreshLayout);
    }
    // Reached only through a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
