/*
 * Binds R.layout.fragment_product: the product tab (search bar, amount eye, product category tabs).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.briterel.dldyr.R;

/**
 * Fields are final and set once by the constructor, which inflate and bind reach only after every
 * required child was found.
 */
public final class ProductFragmentBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final FrameLayout container;

  public final ImageView ivEye;

  public final TextView search;

  public ProductFragmentBinding(LinearLayout rootView, FrameLayout container, ImageView ivEye, TextView search) {
    this.rootView = rootView;
    this.container = container;
    this.ivEye = ivEye;
    this.search = search;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProductFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; when attachToParent is true the root is added afterwards,
   * which requires a non-null parent.
   */
  public static ProductFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up container, ivEye and search in that order; the first one missing stops the search,
   * and its resource name goes into the NullPointerException message.
   */
  public static ProductFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      // findViewById searches the root and its descendants, and the result is cast to the declared
      // type on assignment, so a view of another type under this id throws ClassCastException.
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivEye;
      ImageView ivEye = rootView.findViewById(id);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      return new ProductFragmentBinding((LinearLayout) rootView, container, ivEye, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
