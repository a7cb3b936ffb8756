/*
 * Binds R.layout.fragment_mdrt_container: the MDRT level tabs, the no-data view and the detail container. Field names are the ones its callers use.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.briterel.dldyr.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The cast in bind requires fragment_mdrt_container to have a LinearLayout root; any other root
 * class throws ClassCastException there.
 */
public final class FragmentMdrtContainerBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * TabLayout found under R.id.mdrtTab; bind fails if it is absent.
   */
  public final TabLayout b;

  /**
   * Binding made by NewHomeNoDataBinding.bind from the view found under R.id.noData.
   */
  public final NewHomeNoDataBinding c;

  public FragmentMdrtContainerBinding(LinearLayout rootView, TabLayout b, NewHomeNoDataBinding c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMdrtContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMdrtContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view;
    // the view is added below only on request, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_mdrt_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMdrtContainerBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves it holding the id of the
    // first missing view, which the code after the block turns into a resource name.
    missingId: {
      id = R.id.mdrtTab;
      TabLayout b = rootView.findViewById(id);
      if (b == null) {
        break missingId;
      }

      id = R.id.noData;
      View cView = rootView.findViewById(id);
      if (cView == null) {
        break missingId;
      }
      NewHomeNoDataBinding c = NewHomeNoDataBinding.bind(cView);

      return new FragmentMdrtContainerBinding((LinearLayout) rootView, b, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
