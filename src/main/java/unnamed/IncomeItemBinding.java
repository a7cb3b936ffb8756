/*
 * Typed binding of layout income_item: a LinearLayout row with two TextViews and two ImageViews.
 * inflate creates the row unattached, adds it to parent only when asked, and passes it to bind,
 * which finds each view by id and throws a NullPointerException naming the first one missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout income_item (one row of an income detail).
 */
public final class IncomeItemBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView b;

  public final TextView c;

  public final ImageView e;

  public final ImageView f;

  public IncomeItemBinding(LinearLayout rootView, TextView b, TextView c, ImageView e, ImageView f) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.e = e;
    this.f = f;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static IncomeItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IncomeItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards returns the row itself; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.income_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncomeItemBinding bind(View rootView) {
    int id;
    // Lookups run in the order item_name, item_value, item_tip, item_more. The first null breaks
    // out, leaving that view's id in id for the message.
    missingId: {
      id = R.id.item_name;
      TextView b = (TextView) rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.item_value;
      TextView c = (TextView) rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.item_tip;
      ImageView e = (ImageView) rootView.findViewById(id);
      if (e == null) {
        break missingId;
      }

      id = R.id.item_more;
      ImageView f = (ImageView) rootView.findViewById(id);
      if (f == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new IncomeItemBinding((LinearLayout) rootView, b, c, e, f);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
