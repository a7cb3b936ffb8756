/*
 * Gives typed access to the views of the fragment_custom_list layout. Both inflate overloads
 * inflate the layout and hand it to bind, which fetches each required child by id and stops at the
 * first one absent. bind also accepts a root inflated elsewhere, as long as it is a FrameLayout.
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

/**
 * View binding of layout fragment_custom_list: one customer list page; the root is also the loading container.
 */
public final class CustomListBinding implements ViewBinding {
  public final FrameLayout rootView;

  /**
   * The same object as rootView, because bind passes the root for both.
   */
  public final FrameLayout loadingLayout;

  public final RecyclerView recyclerView;

  public final LinearLayout emptyView;

  public CustomListBinding(FrameLayout rootView, FrameLayout loadingLayout, RecyclerView recyclerView, LinearLayout emptyView) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static CustomListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps the returned view the layout root, while
    // parent still supplies layout params. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_custom_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomListBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still naming the missing view, so the
    // message below can report it.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      return new CustomListBinding((FrameLayout) rootView, (FrameLayout) rootView, recyclerView, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
