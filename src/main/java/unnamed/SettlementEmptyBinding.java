/*
 * View binding for a layout whose root is a LinearLayout that must contain a TextView with id
 * desc. inflate always inflates without attaching, then adds the root to the parent itself when
 * asked to. bind looks up the required view and throws NullPointerException naming the missing
 * resource if it is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

public final class SettlementEmptyBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView descView;

    public SettlementEmptyBinding(LinearLayout rootView, TextView descView,
                                  LinearLayout rootView1) {
        this.rootView = rootView;
        this.descView = descView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettlementEmptyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettlementEmptyBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the new root and not the parent; attaching
        // is done below. A null parent with attachToParent set throws here.
        View root = inflater.inflate(R.layout.include_settlement_empty_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettlementEmptyBinding bind(View rootView) {
        int id;
        // The labeled block lets a failed lookup break out to the error path with id still set to
        // the view it was looking for.
        missingId:
        {
            id = R.id.desc;
            TextView descView = (TextView) rootView.findViewById(id);
            if (descView == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException.
            LinearLayout rootView1 = (LinearLayout) rootView;

            return new SettlementEmptyBinding((LinearLayout) rootView, descView, rootView1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
