/*
 * Binds the recommended-statistics layout: inflate builds the view tree, and bind picks three
 * required children by id into fields b, c and d. It throws with the missing id's name when one is
 * absent.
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
 * View binding of layout activity_recommended_statistics (recommendation statistics).
 */
public final class RecommendedStatisticsBinding implements ViewBinding {

  public final LinearLayout rootView;

  /**
   * Bound to the view with id header.
   */
  public final LinearLayout b;

  /**
   * Bound to the view with id recyclerView.
   */
  public final RecyclerView c;

  /**
   * Bound to the view with id root. It is a FrameLayout, so it is a different view from the
   * LinearLayout rootView field.
   */
  public final FrameLayout d;

  public RecommendedStatisticsBinding(LinearLayout rootView, LinearLayout b, RecyclerView c, FrameLayout d) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static RecommendedStatisticsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RecommendedStatisticsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is done below, so attachToParent
    // true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_recommended_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecommendedStatisticsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      LinearLayout b = (LinearLayout) rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView c = (RecyclerView) rootView.findViewById(id);
      if (c == null) {
        break missingId;
      }

      id = R.id.root;
      FrameLayout d = (FrameLayout) rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      // rootView is cast last, after all three lookups succeed.
      return new RecommendedStatisticsBinding((LinearLayout) rootView, b, c, d);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
