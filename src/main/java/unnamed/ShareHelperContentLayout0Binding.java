/*
 * Binds three statistics text views of a share-helper content layout (share count, week figure and
 * sharing days) under a LinearLayout root. inflate builds the tree and passes it to bind, which
 * requires every id and throws NullPointerException naming the first one missing.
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
 * View binding of layout share_helper_content_layout0.
 */
public final class ShareHelperContentLayout0Binding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView shareCountText;

  public final TextView shareWeekText;

  public final TextView sharingDaysText;

  public ShareHelperContentLayout0Binding(LinearLayout rootView, TextView shareCountText, TextView shareWeekText, TextView sharingDaysText) {
    this.rootView = rootView;
    this.shareCountText = shareCountText;
    this.shareWeekText = shareWeekText;
    this.sharingDaysText = sharingDaysText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ShareHelperContentLayout0Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShareHelperContentLayout0Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the root comes back rather than the parent. The root
    // is added to parent only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.share_helper_content_layout0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShareHelperContentLayout0Binding bind(View rootView) {
    int id;
    // Lookups run in field order and break at the first null, leaving that view's id in id for the
    // message below.
    missingId: {
      id = R.id.share_count_text;
      TextView shareCountText = (TextView) rootView.findViewById(id);
      if (shareCountText == null) {
        break missingId;
      }

      id = R.id.share_week_text;
      TextView shareWeekText = (TextView) rootView.findViewById(id);
      if (shareWeekText == null) {
        break missingId;
      }

      id = R.id.sharing_days_text;
      TextView sharingDaysText = (TextView) rootView.findViewById(id);
      if (sharingDaysText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ShareHelperContentLayout0Binding((LinearLayout) rootView, shareCountText, shareWeekText, sharingDaysText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
