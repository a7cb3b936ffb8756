/*
 * Typed access to the cancel and confirm texts and the LoopView wheel of the dialog_work_year
 * layout. inflate produces the layout unattached, adds it to parent only on request, and hands it
 * to bind, which checks the three views in order.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.weigan.loopview.LoopView;
import com.briterel.dldyr.R;

/**
 * View binding of layout dialog_work_year.
 */
public final class DialogWorkYearBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView cancel;

  public final TextView confirm;

  public final LoopView wheelView;

  public DialogWorkYearBinding(LinearLayout rootView, TextView cancel, TextView confirm, LoopView wheelView) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.wheelView = wheelView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogWorkYearBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogWorkYearBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_work_year, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogWorkYearBinding bind(View rootView) {
    int id;
    // A failed lookup leaves id on the missing view; after the block it becomes a resource name in
    // the thrown NullPointerException.
    missingId: {
      id = R.id.cancel;
      TextView cancel = (TextView) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = (TextView) rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.wheel_view;
      // The wheel must be a LoopView; a view of another type with this id throws
      // ClassCastException here.
      LoopView wheelView = (LoopView) rootView.findViewById(id);
      if (wheelView == null) {
        break missingId;
      }

      return new DialogWorkYearBinding((LinearLayout) rootView, cancel, confirm, wheelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
