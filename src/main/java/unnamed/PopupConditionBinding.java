/*
 * Binds the commission-condition popup from a LinearLayout root. inflate creates the view
 * unattached, optionally adds it to the parent, then hands it to bind, which fails with the
 * missing view's resource name.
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
 * View binding of layout popup_condition (bubble that shows the conditions of a commission).
 */
public final class PopupConditionBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView b;

  public final LinearLayout c;

  public final TriangleView d;

  public PopupConditionBinding(LinearLayout rootView, TextView b, LinearLayout c, TriangleView d) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PopupConditionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PopupConditionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false, so root is the popup's own LinearLayout and not the parent. A null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.popup_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopupConditionBinding bind(View rootView) {
    int id;
    // Three lookups run in order (condition_text, condition_bubble, condition_arrow), and the
    // first absent one stops the rest with id left pointing at it.
    missingId: {
      id = R.id.condition_text;
      TextView b = (TextView) rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.condition_bubble;
      LinearLayout c = (LinearLayout) rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.condition_arrow;
      // The cast expects the arrow id to sit on a TriangleView in the layout.
      TriangleView d = (TriangleView) rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      return new PopupConditionBinding((LinearLayout) rootView, b, c, d);
    }
    // Only reached by a break, when id holds the absent view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
