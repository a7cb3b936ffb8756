/*
 * Binds R.layout.fragment_data_center_container: the day/week/month/year tabs over the pages of data centre figures.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.briterel.dldyr.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentDataCenterContainerBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind requires it to be a LinearLayout, or the cast throws
   * ClassCastException.
   */
  public final LinearLayout rootView;

  /**
   * Binding for the included empty-state layout, built by NewHomeNoDataBinding.bind from the view
   * with id emptyLayout.
   */
  public final NewHomeNoDataBinding emptyLayout;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public FragmentDataCenterContainerBinding(LinearLayout rootView, NewHomeNoDataBinding emptyLayout, TabLayout tabLayout, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentDataCenterContainerBinding inflate(LayoutInflater inflater) {
    // With no parent, the XML root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  public static FragmentDataCenterContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and the root is added by hand when asked; parent
    // must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_data_center_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDataCenterContainerBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view for the message below.
    missingId: {
      id = R.id.emptyLayout;
      View emptyLayoutView = rootView.findViewById(id);
      if (emptyLayoutView == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding before the remaining lookups run.
      NewHomeNoDataBinding emptyLayout = NewHomeNoDataBinding.bind(emptyLayoutView);

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all three children were found.
      return new FragmentDataCenterContainerBinding((LinearLayout) rootView, emptyLayout, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking one of these ids fails here instead of yielding a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
