/*
 * Typed binding of layout item_award: a LinearLayout row holding a key TextView and a value
 * TextView. inflate creates the row and passes it to bind, which finds key_text and then
 * value_text and throws a NullPointerException naming the first id it cannot find.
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
 * View binding of layout item_award.
 */
public final class ItemAwardBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView keyText;

  public final TextView valueText;

  public ItemAwardBinding(LinearLayout rootView, TextView keyText, TextView valueText) {
    this.rootView = rootView;
    this.keyText = keyText;
    this.valueText = valueText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemAwardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemAwardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; when attachToParent is true the view is added to parent
    // afterwards, so parent must not be null.
    View root = inflater.inflate(R.layout.item_award, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemAwardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.key_text;
      TextView keyText = (TextView) rootView.findViewById(id);
      if (keyText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = (TextView) rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      return new ItemAwardBinding((LinearLayout) rootView, keyText, valueText);
    }
    // Reached only through a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
