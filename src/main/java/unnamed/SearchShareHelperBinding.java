/*
 * Binds the share helper's search screen: an input with a clear button, history and hot keyword
 * chip groups with their titles, a clear-history button, and the frame that holds results. bind
 * looks up nine children by id in a fixed order and throws on the first one missing; inflate only
 * creates the tree and delegates to it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;
import com.google.android.material.chip.ChipGroup;

/**
 * View binding of layout fragment_search_share_helper.
 */
public final class SearchShareHelperBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final ImageView clearHistoryButton;

  public final ImageView clearInputButton;

  public final ChipGroup historyChipGroup;

  public final TextView historyTitle;

  public final ChipGroup hotChipGroup;

  public final TextView hotTitle;

  public final FrameLayout resultContainer;

  public final LinearLayout searchHotContainer;

  public final EditText searchInput;

  public SearchShareHelperBinding(LinearLayout rootView, ImageView clearHistoryButton, ImageView clearInputButton, ChipGroup historyChipGroup, TextView historyTitle, ChipGroup hotChipGroup, TextView hotTitle, FrameLayout resultContainer, LinearLayout searchHotContainer, EditText searchInput) {
    this.rootView = rootView;
    this.clearHistoryButton = clearHistoryButton;
    this.clearInputButton = clearInputButton;
    this.historyChipGroup = historyChipGroup;
    this.historyTitle = historyTitle;
    this.hotChipGroup = hotChipGroup;
    this.hotTitle = hotTitle;
    this.resultContainer = resultContainer;
    this.searchHotContainer = searchHotContainer;
    this.searchInput = searchInput;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SearchShareHelperBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SearchShareHelperBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding by hand keeps the parent's layout params on the root;
    // a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.fragment_search_share_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchShareHelperBinding bind(View rootView) {
    int id;
    // Each step assigns id before the lookup, so after a break id holds the missing view's id and
    // the message names it. Nothing is built unless all nine views are found.
    missingId: {
      id = R.id.clear_history_button;
      ImageView clearHistoryButton = (ImageView) rootView.findViewById(id);
      if (clearHistoryButton == null) {
        break missingId;
      }

      id = R.id.clear_input_button;
      ImageView clearInputButton = (ImageView) rootView.findViewById(id);
      if (clearInputButton == null) {
        break missingId;
      }

      id = R.id.history_chip_group;
      // The cast is explicit; a view of another class under history_chip_group throws
      // ClassCastException rather than the missing-view error.
      ChipGroup historyChipGroup = (ChipGroup) rootView.findViewById(id);
      if (historyChipGroup == null) {
        break missingId;
      }

      id = R.id.history_title;
      TextView historyTitle = (TextView) rootView.findViewById(id);
      if (historyTitle == null) {
        break missingId;
      }

      id = R.id.hot_chip_group;
      ChipGroup hotChipGroup = (ChipGroup) rootView.findViewById(id);
      if (hotChipGroup == null) {
        break missingId;
      }

      id = R.id.hot_title;
      TextView hotTitle = (TextView) rootView.findViewById(id);
      if (hotTitle == null) {
        break missingId;
      }

      id = R.id.result_container;
      FrameLayout resultContainer = (FrameLayout) rootView.findViewById(id);
      if (resultContainer == null) {
        break missingId;
      }

      id = R.id.search_hot_container;
      // searchHotContainer and resultContainer are separate required children, and bind demands
      // both.
      LinearLayout searchHotContainer = (LinearLayout) rootView.findViewById(id);
      if (searchHotContainer == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = (EditText) rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups pass.
      return new SearchShareHelperBinding((LinearLayout) rootView, clearHistoryButton, clearInputButton, historyChipGroup, historyTitle, hotChipGroup, hotTitle, resultContainer, searchHotContainer, searchInput);
    }
    // getResourceName can itself throw Resources.NotFoundException if the id is not in this view's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
