/*
 * Inflates or binds the activity_share_helper_favorite layout and exposes its root LinearLayout
 * and its FrameLayout with id container. The lookup fails with a NullPointerException carrying the
 * resource name when container is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_share_helper_favorite.
 */
public final class ActivityShareHelperFavoriteBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final FrameLayout container;

  public ActivityShareHelperFavoriteBinding(LinearLayout rootView, FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityShareHelperFavoriteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityShareHelperFavoriteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the root is added afterwards only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_share_helper_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityShareHelperFavoriteBinding bind(View rootView) {
    int id;
    missingId: {
      // Stored before the lookup so the code after the labelled block can report which id was
      // missing.
      id = R.id.container;
      FrameLayout container = (FrameLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The root view must be a LinearLayout; any other type fails this cast.
      return new ActivityShareHelperFavoriteBinding((LinearLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
