/*
 * Wraps the share-helper sort popup: a frame root holding a linear group of two text options, hot
 * and newest. inflate creates the views and then delegates to bind, which collects the three
 * children by id and throws if one is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout popup_share_helper_sort.
 */
public final class PopupShareHelperSortBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final TextView hotOption;

  public final TextView newestOption;

  public final LinearLayout sortOptions;

  public PopupShareHelperSortBinding(FrameLayout rootView, TextView hotOption, TextView newestOption, LinearLayout sortOptions) {
    this.rootView = rootView;
    this.hotOption = hotOption;
    this.newestOption = newestOption;
    this.sortOptions = sortOptions;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PopupShareHelperSortBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopupShareHelperSortBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach false even when a parent is given, and the manual addView
    // keeps attaching optional. A null parent with attachToParent true fails.
    View root = inflater.inflate(R.layout.popup_share_helper_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopupShareHelperSortBinding bind(View rootView) {
    int id;
    // Each lookup overwrites id before searching, so the error message below names the first id
    // not found in the tree.
    missingId: {
      id = R.id.hot_option;
      TextView hotOption = (TextView) rootView.findViewById(id);
      if (hotOption == null) {
        break missingId;
      }

      id = R.id.newest_option;
      TextView newestOption = (TextView) rootView.findViewById(id);
      if (newestOption == null) {
        break missingId;
      }

      id = R.id.sort_options;
      LinearLayout sortOptions = (LinearLayout) rootView.findViewById(id);
      if (sortOptions == null) {
        break missingId;
      }

      // The root itself is cast, not looked up; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new PopupShareHelperSortBinding((FrameLayout) rootView, hotOption, newestOption, sortOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
