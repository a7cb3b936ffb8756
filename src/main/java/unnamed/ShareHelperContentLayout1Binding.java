/*
 * Binds the sort control of a second share-helper content layout, a clickable LinearLayout and its
 * TextView label, under a LinearLayout root. inflate creates the tree and delegates to bind. bind
 * throws when either view is absent, so both fields are non-null on any returned binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout share_helper_content_layout1.
 */
public final class ShareHelperContentLayout1Binding implements ViewBinding {

  public final LinearLayout rootView;

  public final LinearLayout sortButton;

  public final TextView sortText;

  public ShareHelperContentLayout1Binding(LinearLayout rootView, LinearLayout sortButton, TextView sortText) {
    this.rootView = rootView;
    this.sortButton = sortButton;
    this.sortText = sortText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ShareHelperContentLayout1Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShareHelperContentLayout1Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens through addView below, and only
    // when attachToParent asks for it.
    View root = inflater.inflate(R.layout.share_helper_content_layout1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShareHelperContentLayout1Binding bind(View rootView) {
    int id;
    // If sort_button is missing, the check stops there and sort_text is never looked up, so the
    // error names sort_button.
    missingId: {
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

      return new ShareHelperContentLayout1Binding((LinearLayout) rootView, sortButton, sortText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
