/*
 * Holds typed references to the views of fragment_custom_content, including a nested binding for
 * the included header. inflate creates the layout without attaching it, adds it to the parent only
 * on request, and hands the root to bind. bind looks up each required view by id in a fixed order,
 * then either builds the binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.briterel.aa.ui.widget.CalendarSelector;
import com.briterel.dldyr.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding of layout fragment_custom_content: the collapsing header, the search/filter bar, the tab strip and the pages of the customer tab.
 */
public final class CustomContentBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts it, so the layout's root must be a CoordinatorLayout.
   */
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBar;

  /**
   * Nested binding for the view with id header, built by HeaderFragmentCustomBinding.bind.
   */
  public final HeaderFragmentCustomBinding header;

  public final LinearLayout toolbar;

  public final TextView titleText;

  public final CalendarSelector calendarSelector;

  public final View headerDivider;

  public final LinearLayout filterButton;

  public final ImageView filterIcon;

  public final ImageView searchButton;

  public final TextView cancelSearchButton;

  public final LinearLayout searchBar;

  public final EditText searchInput;

  public final LinearLayout tabStrip;

  /**
   * This view is found under the id tab_content.
   */
  public final ViewPager viewPager;

  /**
   * Takes views that were already looked up; bind is the usual way to get an instance with every
   * view checked.
   */
  public CustomContentBinding(CoordinatorLayout rootView, AppBarLayout appBar, HeaderFragmentCustomBinding header, LinearLayout toolbar, TextView titleText, CalendarSelector calendarSelector, View headerDivider, LinearLayout filterButton, ImageView filterIcon, ImageView searchButton, TextView cancelSearchButton, LinearLayout searchBar, EditText searchInput, LinearLayout tabStrip, ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.header = header;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.calendarSelector = calendarSelector;
    this.headerDivider = headerDivider;
    this.filterButton = filterButton;
    this.filterIcon = filterIcon;
    this.searchButton = searchButton;
    this.cancelSearchButton = cancelSearchButton;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
    this.tabStrip = tabStrip;
    this.viewPager = viewPager;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout parameters from a parent.
   */
  public static CustomContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the parent only supplies layout parameters;
    // attaching happens separately below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_custom_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomContentBinding bind(View rootView) {
    // Holds the id being checked, so after a break it names the view that was missing.
    int id;
    // Any break leaves this labeled block, skipping the return and falling through to the throw.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.header;
      View headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }
      // Bound only after the header view is found; its inner views are left to
      // HeaderFragmentCustomBinding.
      HeaderFragmentCustomBinding header = HeaderFragmentCustomBinding.bind(headerView);

      id = R.id.toolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.calendar_selector;
      CalendarSelector calendarSelector = rootView.findViewById(id);
      if (calendarSelector == null) {
        break missingId;
      }

      id = R.id.header_divider;
      View headerDivider = rootView.findViewById(id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.filter_button;
      LinearLayout filterButton = rootView.findViewById(id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_icon;
      ImageView filterIcon = rootView.findViewById(id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.cancel_search_button;
      TextView cancelSearchButton = rootView.findViewById(id);
      if (cancelSearchButton == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.tab_strip;
      LinearLayout tabStrip = rootView.findViewById(id);
      if (tabStrip == null) {
        break missingId;
      }

      id = R.id.tab_content;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new CustomContentBinding((CoordinatorLayout) rootView, appBar, header, toolbar, titleText, calendarSelector, headerDivider, filterButton, filterIcon, searchButton, cancelSearchButton, searchBar, searchInput, tabStrip, viewPager);
    }
    // Turns the id into its full resource name, such as package:id/search_bar, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
