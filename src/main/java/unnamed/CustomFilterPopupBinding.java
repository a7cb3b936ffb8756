/*
 * Holds typed references to the views of popup_custom_filter; inflate creates the layout and
 * passes its root to bind, which checks five ids in order and throws a NullPointerException naming
 * the first one that is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout popup_custom_filter: the customer filter popup (follow-up status and insurance intention).
 */
public final class CustomFilterPopupBinding implements ViewBinding {
  /**
   * bind casts the root, so popup_custom_filter must have a LinearLayout root.
   */
  public final LinearLayout rootView;

  public final RecyclerView statusList;

  public final RecyclerView insuranceList;

  public final TextView cancelButton;

  public final TextView confirmButton;

  /**
   * Typed as a plain View, so any view class may carry the id dismiss_area.
   */
  public final View dismissArea;

  public CustomFilterPopupBinding(LinearLayout rootView, RecyclerView statusList, RecyclerView insuranceList, TextView cancelButton, TextView confirmButton, View dismissArea) {
    this.rootView = rootView;
    this.statusList = statusList;
    this.insuranceList = insuranceList;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.dismissArea = dismissArea;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CustomFilterPopupBinding inflate(LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  public static CustomFilterPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_custom_filter, parent, false);
    // addView keeps the layout parameters that inflate generated from this parent; a true flag
    // needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CustomFilterPopupBinding bind(View rootView) {
    int id;
    // A break from any lookup exits this block with id still set to the missing view's id.
    missingId: {
      id = R.id.status_list;
      RecyclerView statusList = rootView.findViewById(id);
      if (statusList == null) {
        break missingId;
      }

      id = R.id.insurance_list;
      RecyclerView insuranceList = rootView.findViewById(id);
      if (insuranceList == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dismiss_area;
      View dismissArea = rootView.findViewById(id);
      if (dismissArea == null) {
        break missingId;
      }

      // All five views exist at this point, so none is null in the returned binding.
      return new CustomFilterPopupBinding((LinearLayout) rootView, statusList, insuranceList, cancelButton, confirmButton, dismissArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, for example one ending in
    // id/status_list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
