/*
 * Typed binding of layout activity_income_recommend, holding its LinearLayout root, a RecyclerView
 * and a FrameLayout. inflate creates the tree, attaches it only on request and calls bind. bind
 * looks up recyclerView and then root, and throws a NullPointerException naming the resource that
 * is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_income_recommend (recommendation income detail).
 */
public final class IncomeRecommendBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final RecyclerView b;

  public final FrameLayout c;

  public IncomeRecommendBinding(LinearLayout rootView, RecyclerView b, FrameLayout c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static IncomeRecommendBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IncomeRecommendBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_income_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncomeRecommendBinding bind(View rootView) {
    int id;
    // recyclerView is checked first, so if both views are absent the message names recyclerView.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView b = (RecyclerView) rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.root;
      FrameLayout c = (FrameLayout) rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout or this cast throws. The FrameLayout with id root
      // is therefore a different view found beneath it.
      return new IncomeRecommendBinding((LinearLayout) rootView, b, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
