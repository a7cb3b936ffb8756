/*
 * Typed access to the views of the dialog_edit_title layout: a title field, four option texts, and
 * cancel and confirm buttons. The inflate overloads inflate without attaching, add the view to
 * parent only on request, and finish in bind. bind can also be used alone on a root inflated
 * elsewhere, which must be a LinearLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout dialog_edit_title.
 */
public final class DialogEditTitleBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView cancel;

  public final TextView confirm;

  public final TextView option1;

  public final TextView option2;

  public final TextView option3;

  public final TextView option4;

  public final EditText titleEdit;

  /**
   * Stores the arguments as given; bind is the path that checks that every view exists.
   */
  public DialogEditTitleBinding(LinearLayout rootView, TextView cancel, TextView confirm, TextView option1, TextView option2, TextView option3, TextView option4, EditText titleEdit) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.titleEdit = titleEdit;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogEditTitleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogEditTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root rather than parent, while parent still
    // supplies layout params. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_edit_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogEditTitleBinding bind(View rootView) {
    int id;
    // Lookups run in field order, and the first missing view breaks out with id naming it. The
    // code after the block reports that view's resource name in a NullPointerException.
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

      id = R.id.option_1;
      TextView option1 = (TextView) rootView.findViewById(id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option_2;
      TextView option2 = (TextView) rootView.findViewById(id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option_3;
      TextView option3 = (TextView) rootView.findViewById(id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.option_4;
      TextView option4 = (TextView) rootView.findViewById(id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.title_edit;
      // A view with this id that is not an EditText fails the cast with ClassCastException rather
      // than the missing-view error.
      EditText titleEdit = (EditText) rootView.findViewById(id);
      if (titleEdit == null) {
        break missingId;
      }

      return new DialogEditTitleBinding((LinearLayout) rootView, cancel, confirm, option1, option2, option3, option4, titleEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
