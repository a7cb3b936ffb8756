/*
 * Binds the order list layout's views by id and fails at once with the missing view's resource
 * name. Both inflate variants inflate without attaching, add the root themselves when asked, then
 * end in bind.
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
 * View binding of layout fragment_order_list: one order list page; the root is also the loading container.
 */
public final class OrderListBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout container;

  public final SwipeRefreshLayout refreshLayout;

  public final RecyclerView recyclerView;

  public final LayoutEmptyBinding emptyLayout;

  public OrderListBinding(FrameLayout rootView, FrameLayout container, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, LayoutEmptyBinding emptyLayout) {
    this.rootView = rootView;
    this.container = container;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static OrderListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OrderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the returned view is the layout's own root rather than the parent.
    // Attaching happens by hand below.
    View root = inflater.inflate(R.layout.fragment_order_list, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static OrderListBinding bind(View rootView) {
    int id;
    // A labelled block: id is set before each lookup, so a break leaves id naming the view that
    // was not found.
    missingId: {
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      View emptyLayoutView = rootView.findViewById(id);
      if (emptyLayoutView == null) {
        break missingId;
      }
      // The empty layout is an included layout and gets its own binding object.
      LayoutEmptyBinding emptyLayout = LayoutEmptyBinding.bind(emptyLayoutView);

      // The root is passed twice because container and rootView are the same view. The root must
      // be a FrameLayout, or the cast throws ClassCastException.
      return new OrderListBinding((FrameLayout) rootView, (FrameLayout) rootView, refreshLayout, recyclerView, emptyLayout);
    }
    // Reached only by a break, and the message carries the full resource name of the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
