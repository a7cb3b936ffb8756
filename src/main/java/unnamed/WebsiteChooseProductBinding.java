/*
 * Holds typed references to the views of the activity_website_choose_product layout. bind looks up
 * each required child by id in a fixed order and, at the first one missing, throws a
 * NullPointerException naming that resource; inflate creates the layout and then calls bind. The
 * view passed to bind must itself be a LinearLayout, since it is cast to one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.briterel.dldyr.R;

public final class WebsiteChooseProductBinding implements ViewBinding {
  /**
   * The bound view itself, returned by getRoot.
   */
  public final LinearLayout rootView;

  public final TextView add;

  public final LinearLayout clContainer;

  public final LinearLayout contentLayout;

  public final View divider;

  public final DrawerLayout drawerLayout;

  public final EditText etSearch;

  public final LinearLayout flNoData;

  public final ConstraintLayout llListRoot;

  public final FrameLayout llRoot;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout refreshLayout;

  public final TextView reset;

  public final RecyclerView secondTypeView;

  public final TextView sure;

  public final TabLayout tabLayout;

  public final View transparentView;

  /**
   * drawRecyclerView and llFilter are accepted here but not stored, so no field exposes them.
   */
  public WebsiteChooseProductBinding(LinearLayout rootView, TextView add,
      LinearLayout clContainer, LinearLayout contentLayout,
      View divider, RecyclerView drawRecyclerView,
      DrawerLayout drawerLayout, EditText etSearch,
      LinearLayout flNoData, LinearLayout llFilter,
      ConstraintLayout llListRoot, FrameLayout llRoot,
      RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
      TextView reset, RecyclerView secondTypeView, TextView sure,
      TabLayout tabLayout, View transparentView) {
    this.rootView = rootView;
    this.add = add;
    this.clContainer = clContainer;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.drawerLayout = drawerLayout;
    this.etSearch = etSearch;
    this.flNoData = flNoData;
    this.llListRoot = llListRoot;
    this.llRoot = llRoot;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.reset = reset;
    this.secondTypeView = secondTypeView;
    this.sure = sure;
    this.tabLayout = tabLayout;
    this.transparentView = transparentView;
  }

  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }

  public static WebsiteChooseProductBinding bind(View view) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Every break leaves this block and reaches the throw below; only when all lookups succeed
    // does the return inside it run.
    missingId: {
      id = R.id.add;
      TextView add = (TextView) view.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.cl_container;
      LinearLayout clContainer = (LinearLayout) view.findViewById(id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) view.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = view.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // Required to exist even though the binding keeps no field for it.
      id = R.id.drawRecyclerView;
      RecyclerView drawRecyclerView = (RecyclerView) view.findViewById(id);
      if (drawRecyclerView == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = (DrawerLayout) view.findViewById(id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = (EditText) view.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fl_no_data;
      LinearLayout flNoData = (LinearLayout) view.findViewById(id);
      if (flNoData == null) {
        break missingId;
      }

      // The same holds for llFilter: a layout without it fails to bind.
      id = R.id.llFilter;
      LinearLayout llFilter = (LinearLayout) view.findViewById(id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.ll_list_root;
      ConstraintLayout llListRoot = (ConstraintLayout) view.findViewById(id);
      if (llListRoot == null) {
        break missingId;
      }

      id = R.id.ll_root;
      FrameLayout llRoot = (FrameLayout) view.findViewById(id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = (TextView) view.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.secondTypeView;
      RecyclerView secondTypeView = (RecyclerView) view.findViewById(id);
      if (secondTypeView == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = (TextView) view.findViewById(id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) view.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.transparentView;
      View transparentView = view.findViewById(id);
      if (transparentView == null) {
        break missingId;
      }

      // The root is passed as the first argument rather than found by id.
      return new WebsiteChooseProductBinding((LinearLayout) view, add, clContainer, contentLayout,
          divider, drawRecyclerView, drawerLayout, etSearch, flNoData, llFilter, llListRoot, llRoot,
          recyclerView, refreshLayout, reset, secondTypeView, sure, tabLayout, transparentView);
    }
    // getResourceName turns the numeric id back into its resource name for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static WebsiteChooseProductBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false because inflating with attach true would return the parent
    // instead of the new root; the root is added by hand below when asked.
    View root = inflater.inflate(R.layout.activity_website_choose_product, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebsiteChooseProductBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }
}
