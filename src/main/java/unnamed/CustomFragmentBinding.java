/*
 * Holds typed references to the views of fragment_custom; bind finds refresh_layout,
 * tab_container, local_customer_button and tab_action_button under the root, in that order, and
 * stops at the first missing one by throwing a NullPointerException with its resource name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout fragment_custom: the customer tab, its tab tree container in a pull-to-refresh layout and two floating buttons.
 */
public final class CustomFragmentBinding implements ViewBinding {
  /**
   * Root of the layout, which must be a FrameLayout because bind casts it.
   */
  public final FrameLayout rootView;

  /**
   * Pull-to-refresh container found by the id refresh_layout.
   */
  public final SwipeRefreshLayout refreshLayout;

  public final FrameLayout tabContainer;

  public final TextView localCustomerButton;

  public final ImageView tabActionButton;

  public CustomFragmentBinding(FrameLayout rootView, SwipeRefreshLayout refreshLayout, FrameLayout tabContainer, TextView localCustomerButton, ImageView tabActionButton) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.tabContainer = tabContainer;
    this.localCustomerButton = localCustomerButton;
    this.tabActionButton = tabActionButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static CustomFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout parameters during inflation even when the view is not attached; a
   * true flag with a null parent throws when adding.
   */
  public static CustomFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomFragmentBinding bind(View rootView) {
    // Updated before each lookup so that the throw below reports the failing view.
    int id;
    missingId: {
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tab_container;
      FrameLayout tabContainer = rootView.findViewById(id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.local_customer_button;
      TextView localCustomerButton = rootView.findViewById(id);
      if (localCustomerButton == null) {
        break missingId;
      }

      id = R.id.tab_action_button;
      ImageView tabActionButton = rootView.findViewById(id);
      if (tabActionButton == null) {
        break missingId;
      }

      // Every lookup found a view, so each field of the binding is non-null.
      return new CustomFragmentBinding((FrameLayout) rootView, refreshLayout, tabContainer, localCustomerButton, tabActionButton);
    }
    // getResourceName gives the full name, such as package:id/tab_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
