/*
 * Holds typed references to the views of the settlement page: the income total, the income and
 * pending-settlement tabs with their indicators, a policy entry, and the tab and content
 * containers. inflate builds the view tree and hands it to bind, or a caller can call bind on a
 * tree it already has. bind looks up every required id and throws if any is absent, so a returned
 * binding never has a null field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_settlement (my income: totals, the income / pending tabs and their pages).
 */
public final class SettlementBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final FrameLayout contentView;

  public final View incomeIndicator;

  public final LinearLayout incomeTab;

  public final LinearLayout policyEntry;

  public final FrameLayout tabContainer;

  public final TextView totalIncomeText;

  public final View waitSettleIndicator;

  public final TextView waitSettleText;

  public SettlementBinding(LinearLayout rootView, FrameLayout contentView, View incomeIndicator, LinearLayout incomeTab, LinearLayout policyEntry, FrameLayout tabContainer, TextView totalIncomeText, View waitSettleIndicator, TextView waitSettleText) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.incomeIndicator = incomeIndicator;
    this.incomeTab = incomeTab;
    this.policyEntry = policyEntry;
    this.tabContainer = tabContainer;
    this.totalIncomeText = totalIncomeText;
    this.waitSettleIndicator = waitSettleIndicator;
    this.waitSettleText = waitSettleText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent, so the root gets no parent layout params and is not attached.
   */
  public static SettlementBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attach set to false, so the call returns the root rather
   * than the parent. parent still supplies the root's layout params, and attaching is done by
   * addView below. A true attachToParent needs a non-null parent.
   */
  public static SettlementBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settlement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettlementBinding bind(View rootView) {
    // id holds the last looked-up id, so a break out of the labelled block reports exactly the
    // view that was not found. Lookups stop at the first missing view in this order.
    int id;
    missingId: {
      id = R.id.content_view;
      FrameLayout contentView = (FrameLayout) rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.income_indicator;
      View incomeIndicator = (View) rootView.findViewById(id);
      if (incomeIndicator == null) {
        break missingId;
      }

      id = R.id.income_tab;
      LinearLayout incomeTab = (LinearLayout) rootView.findViewById(id);
      if (incomeTab == null) {
        break missingId;
      }

      id = R.id.policy_entry;
      LinearLayout policyEntry = (LinearLayout) rootView.findViewById(id);
      if (policyEntry == null) {
        break missingId;
      }

      id = R.id.tab_container;
      FrameLayout tabContainer = (FrameLayout) rootView.findViewById(id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.total_income_text;
      TextView totalIncomeText = (TextView) rootView.findViewById(id);
      if (totalIncomeText == null) {
        break missingId;
      }

      id = R.id.wait_settle_indicator;
      View waitSettleIndicator = (View) rootView.findViewById(id);
      if (waitSettleIndicator == null) {
        break missingId;
      }

      id = R.id.wait_settle_text;
      TextView waitSettleText = (TextView) rootView.findViewById(id);
      if (waitSettleText == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so a tree with another root type throws
      // ClassCastException here rather than a missing-id error.
      return new SettlementBinding((LinearLayout) rootView, contentView, incomeIndicator, incomeTab, policyEntry, tabContainer, totalIncomeText, waitSettleIndicator, waitSettleText);
    }
    // Reached only through a break; the resource name turns the numeric id into a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
