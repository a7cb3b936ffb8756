/*
 * Holds the two text items of the share-helper menu popup, built either by inflating the layout or
 * by binding an existing view tree. bind looks up each required child by id and fails fast if any
 * is absent.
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
 * View binding of layout popup_share_helper_menu.
 */
public final class PopupShareHelperMenuBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView guideItem;

  public final TextView settingsItem;

  public PopupShareHelperMenuBinding(LinearLayout rootView, TextView guideItem, TextView settingsItem) {
    this.rootView = rootView;
    this.guideItem = guideItem;
    this.settingsItem = settingsItem;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopupShareHelperMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopupShareHelperMenuBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params; attaching is done by hand
    // below, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.popup_share_helper_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopupShareHelperMenuBinding bind(View rootView) {
    int id;
    // id keeps the last id tried, so on a missing view the exception names exactly that id; the
    // labeled break skips construction.
    missingId: {
      id = R.id.guide_item;
      TextView guideItem = (TextView) rootView.findViewById(id);
      if (guideItem == null) {
        break missingId;
      }

      id = R.id.settings_item;
      TextView settingsItem = (TextView) rootView.findViewById(id);
      if (settingsItem == null) {
        break missingId;
      }

      return new PopupShareHelperMenuBinding((LinearLayout) rootView, guideItem, settingsItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
