/*
 * View binding for the income list layout: inflate or bind looks up eight required child views by
 * id and keeps them, with the LinearLayout root, in final fields. bind throws a
 * NullPointerException naming the first id it cannot find. A layout missing one of these ids
 * therefore fails when it is bound, not later when a field is used.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout fragment_income_list.
 */
public final class FragmentIncomeListBinding implements ViewBinding {

  public final LinearLayout rootView;

  /**
   * Snake_case ids in the layout map to camelCase fields, e.g. content_layout to contentLayout and
   * current_year to currentYear.
   */
  public final FrameLayout contentLayout;

  public final TextView currentYear;

  public final TextView newerYear;

  public final LinearLayout newerYearLayout;

  public final TextView olderYear;

  public final LinearLayout olderYearLayout;

  public final RecyclerView recyclerView;

  public final RelativeLayout yearBar;

  public FragmentIncomeListBinding(LinearLayout rootView, FrameLayout contentLayout, TextView currentYear, TextView newerYear, LinearLayout newerYearLayout, TextView olderYear, LinearLayout olderYearLayout, RecyclerView recyclerView, RelativeLayout yearBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.currentYear = currentYear;
    this.newerYear = newerYear;
    this.newerYearLayout = newerYearLayout;
    this.olderYear = olderYear;
    this.olderYearLayout = olderYearLayout;
    this.recyclerView = recyclerView;
    this.yearBar = yearBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentIncomeListBinding inflate(LayoutInflater inflater) {
    // A null parent means the XML root's layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  public static FragmentIncomeListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView, so parent must
    // not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_income_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentIncomeListBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.content_layout;
      // The explicit cast throws ClassCastException if a view with this id has another class; only
      // a null result reaches the missing-id path.
      FrameLayout contentLayout = (FrameLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.current_year;
      TextView currentYear = (TextView) rootView.findViewById(id);
      if (currentYear == null) {
        break missingId;
      }

      id = R.id.newer_year;
      TextView newerYear = (TextView) rootView.findViewById(id);
      if (newerYear == null) {
        break missingId;
      }

      id = R.id.newer_year_layout;
      LinearLayout newerYearLayout = (LinearLayout) rootView.findViewById(id);
      if (newerYearLayout == null) {
        break missingId;
      }

      id = R.id.older_year;
      TextView olderYear = (TextView) rootView.findViewById(id);
      if (olderYear == null) {
        break missingId;
      }

      id = R.id.older_year_layout;
      LinearLayout olderYearLayout = (LinearLayout) rootView.findViewById(id);
      if (olderYearLayout == null) {
        break missingId;
      }

      // Unlike the other ids here, this one is camelCase in the layout.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.year_bar;
      RelativeLayout yearBar = (RelativeLayout) rootView.findViewById(id);
      if (yearBar == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentIncomeListBinding((LinearLayout) rootView, contentLayout, currentYear, newerYear, newerYearLayout, olderYear, olderYearLayout, recyclerView, yearBar);
    }
    // getResourceName gives the full package:id/name form of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
