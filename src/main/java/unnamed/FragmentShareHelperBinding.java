/*
 * Binds fragment_share_helper: a FrameLayout root with a SwipeRefreshLayout, a RecyclerView and an
 * included empty layout wrapped in its own LayoutEmptyBinding. inflate turns the layout into views
 * and hands the root to bind, which resolves the three ids in a fixed order and throws a
 * NullPointerException naming the first one absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout fragment_share_helper.
 */
public final class FragmentShareHelperBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final LayoutEmptyBinding emptyLayout;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public FragmentShareHelperBinding(FrameLayout rootView, LayoutEmptyBinding emptyLayout, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentShareHelperBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentShareHelperBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentShareHelperBinding bind(View rootView) {
    int id;
    missingId: {
      // The include is found and bound before recycler_view and refresh_layout are checked, so an
      // error from LayoutEmptyBinding.bind surfaces before those two lookups run.
      id = R.id.empty_layout;
      View emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }
      LayoutEmptyBinding binding_emptyLayout = LayoutEmptyBinding.bind(emptyLayout);

      id = R.id.recycler_view;
      // The explicit cast does the same as an inferred one: a view of another class under
      // recycler_view throws ClassCastException, not the missing-view error.
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root element of the layout must be a FrameLayout, or this cast throws.
      return new FragmentShareHelperBinding((FrameLayout) rootView, binding_emptyLayout, recyclerView, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
