/*
 * Binds R.layout.product_search: the product search screen (input, result count, results).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.briterel.dldyr.R;

/**
 * Collects nine required children of product_search, one of them a nested binding, and exposes
 * them as final fields for the search screen's code.
 */
public final class ProductSearchBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView back;

  public final TextView clear;

  public final LinearLayout content;

  public final LayoutEmptyBinding empty;

  public final ProgressBar loading;

  public final RecyclerView recyclerView;

  public final FrameLayout resultLayout;

  public final EditText searchInput;

  public final TextView totalText;

  public ProductSearchBinding(LinearLayout rootView, TextView back, TextView clear, LinearLayout content, LayoutEmptyBinding empty, ProgressBar loading, RecyclerView recyclerView, FrameLayout resultLayout, EditText searchInput, TextView totalText) {
    this.rootView = rootView;
    this.back = back;
    this.clear = clear;
    this.content = content;
    this.empty = empty;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.resultLayout = resultLayout;
    this.searchInput = searchInput;
    this.totalText = totalText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProductSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since addView is called on it after inflating
   * with attach false.
   */
  public static ProductSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in field order: back, clear, content, empty, loading, recyclerView,
   * resultLayout, searchInput, totalText. Each step stores its id first, so when a lookup returns
   * null the break leaves id at that view and the message below names it.
   */
  public static ProductSearchBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.clear;
      TextView clear = rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.empty;
      // The empty view is fetched as a plain View and null-checked here, before it is handed to
      // LayoutEmptyBinding, so a missing include is reported with this layout's id.
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups; it ends up in the result only if
      // all later views also exist.
      LayoutEmptyBinding empty = LayoutEmptyBinding.bind(emptyView);

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resultLayout;
      FrameLayout resultLayout = rootView.findViewById(id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.totalText;
      TextView totalText = rootView.findViewById(id);
      if (totalText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException instead of
      // the missing-view error.
      return new ProductSearchBinding((LinearLayout) rootView, back, clear, content, empty, loading, recyclerView, resultLayout, searchInput, totalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the id's full name (package, type and entry), which is what the
    // message reports.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
