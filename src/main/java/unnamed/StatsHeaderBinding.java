/*
 * Binds the order statistics header: quantity and sum texts, an amount row with the total fee, and
 * an income label with its value, all under a LinearLayout root. inflate builds the tree and
 * passes it to bind. bind resolves the six ids in field order and throws NullPointerException
 * naming the first one missing, so a returned binding holds no null view.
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
 * View binding of layout item_order_statistics_header: the statistics header above an order list.
 */
public final class StatsHeaderBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView quantityText;

  public final TextView sumText;

  public final LinearLayout amountLayout;

  public final TextView totalFeeText;

  public final TextView incomeLabel;

  public final TextView incomeText;

  public StatsHeaderBinding(LinearLayout rootView, TextView quantityText, TextView sumText, LinearLayout amountLayout, TextView totalFeeText, TextView incomeLabel, TextView incomeText) {
    this.rootView = rootView;
    this.quantityText = quantityText;
    this.sumText = sumText;
    this.amountLayout = amountLayout;
    this.totalFeeText = totalFeeText;
    this.incomeLabel = incomeLabel;
    this.incomeText = incomeText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static StatsHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root comes back unattached, and addView adds it only when attachToParent is true; in that
   * case parent must not be null.
   */
  public static StatsHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order_statistics_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StatsHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.quantity_text;
      // findViewById's generic result is assigned straight to the field type. A view of the wrong
      // class therefore fails with ClassCastException at the assignment instead of being reported
      // as missing.
      TextView quantityText = rootView.findViewById(id);
      if (quantityText == null) {
        break missingId;
      }

      id = R.id.sum_text;
      TextView sumText = rootView.findViewById(id);
      if (sumText == null) {
        break missingId;
      }

      id = R.id.amount_layout;
      LinearLayout amountLayout = rootView.findViewById(id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.total_fee_text;
      TextView totalFeeText = rootView.findViewById(id);
      if (totalFeeText == null) {
        break missingId;
      }

      id = R.id.income_label;
      TextView incomeLabel = rootView.findViewById(id);
      if (incomeLabel == null) {
        break missingId;
      }

      id = R.id.income_text;
      TextView incomeText = rootView.findViewById(id);
      if (incomeText == null) {
        break missingId;
      }

      return new StatsHeaderBinding((LinearLayout) rootView, quantityText, sumText, amountLayout, totalFeeText, incomeLabel, incomeText);
    }
    // Only reached by a break, with id still holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
