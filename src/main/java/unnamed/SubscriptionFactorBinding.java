/*
 * Binds the conversion factor table page under a LinearLayout root. It holds a loading overlay, a
 * RecyclerView for the rows, a search field, and a sort control made of a button, its label and up
 * and down arrow images. inflate builds the tree and passes it to bind. bind resolves all seven
 * ids in field order and throws NullPointerException naming the first one it cannot find, so every
 * field of a returned binding is non-null.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_subscription_factor (commission conversion factor table).
 */
public final class SubscriptionFactorBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final FrameLayout loadingContainer;

  public final RecyclerView recyclerView;

  public final EditText searchEdit;

  public final ImageView sortArrowBottom;

  public final ImageView sortArrowTop;

  public final LinearLayout sortButton;

  public final TextView sortText;

  public SubscriptionFactorBinding(LinearLayout rootView, FrameLayout loadingContainer, RecyclerView recyclerView, EditText searchEdit, ImageView sortArrowBottom, ImageView sortArrowTop, LinearLayout sortButton, TextView sortText) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.recyclerView = recyclerView;
    this.searchEdit = searchEdit;
    this.sortArrowBottom = sortArrowBottom;
    this.sortArrowTop = sortArrowTop;
    this.sortButton = sortButton;
    this.sortText = sortText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SubscriptionFactorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated with attach set to false, so the root is returned. It is added to parent only when
   * attachToParent is true, which then requires a non-null parent.
   */
  public static SubscriptionFactorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_subscription_factor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SubscriptionFactorBinding bind(View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the missing view's id for the
    // message.
    missingId: {
      id = R.id.loading_container;
      FrameLayout loadingContainer = (FrameLayout) rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      // This id uses a camelCase name unlike the others, so renaming it in the layout must be
      // matched here.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = (EditText) rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.sort_arrow_bottom;
      ImageView sortArrowBottom = (ImageView) rootView.findViewById(id);
      if (sortArrowBottom == null) {
        break missingId;
      }

      id = R.id.sort_arrow_top;
      ImageView sortArrowTop = (ImageView) rootView.findViewById(id);
      if (sortArrowTop == null) {
        break missingId;
      }

      id = R.id.sort_button;
      LinearLayout sortButton = (LinearLayout) rootView.findViewById(id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.sort_text;
      TextView sortText = (TextView) rootView.findViewById(id);
      if (sortText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException on this cast.
      return new SubscriptionFactorBinding((LinearLayout) rootView, loadingContainer, recyclerView, searchEdit, sortArrowBottom, sortArrowTop, sortButton, sortText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
