/*
 * Binds a FrameLayout page that holds a RecyclerView and an included empty-state layout, kept as
 * its own LayoutEmptyBinding rather than as a plain view. inflate builds the tree and calls bind.
 * bind finds the included root by id, binds it, then finds the list, and throws naming the first
 * id it cannot find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout fragment_share_helper_favorite.
 */
public final class ShareHelperFavoriteBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final LayoutEmptyBinding emptyPlaceholder;

  public final RecyclerView recyclerView;

  public ShareHelperFavoriteBinding(FrameLayout rootView, LayoutEmptyBinding emptyPlaceholder, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyPlaceholder = emptyPlaceholder;
    this.recyclerView = recyclerView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ShareHelperFavoriteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShareHelperFavoriteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share_helper_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShareHelperFavoriteBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.empty_placeholder;
      // Left as a plain View, since only its nested binding is stored.
      View emptyPlaceholder = rootView.findViewById(id);
      if (emptyPlaceholder == null) {
        break missingId;
      }
      // The nested bind runs before the recycler lookup, so anything it throws surfaces first.
      LayoutEmptyBinding binding_emptyPlaceholder = LayoutEmptyBinding.bind(emptyPlaceholder);

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ShareHelperFavoriteBinding((FrameLayout) rootView, binding_emptyPlaceholder, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
