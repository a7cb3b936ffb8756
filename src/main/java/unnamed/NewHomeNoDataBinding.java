/*
 * Binds the no-data layout. inflate builds R.layout.new_home_layout_no_data, and bind checks that
 * its button and text views exist before wrapping the NestedScrollView root. A missing child
 * throws a NullPointerException naming its ID.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import com.briterel.dldyr.R;

public final class NewHomeNoDataBinding implements ViewBinding {
  public final NestedScrollView rootView;

  public NewHomeNoDataBinding(NestedScrollView rootView, TextView button,
      TextView text) {
    this.rootView = rootView;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  public static NewHomeNoDataBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NewHomeNoDataBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand. attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.new_home_layout_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewHomeNoDataBinding bind(View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button;
      TextView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // This ID comes from butterknife.R, not the app's R, so the layout must use that library's
      // id for the view.
      id = butterknife.R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new NewHomeNoDataBinding((NestedScrollView) rootView, button, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
