/*
 * Binding for the share preview screen: the root must be a LinearLayout holding a
 * ShareHelperPbcPreview with id preview. Inflation never attaches inside inflate; the root is
 * added to the parent only on request. bind then fails with NullPointerException naming the
 * missing view's resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.briterel.aa.ui.widget.ShareHelperPbcPreview;
import com.briterel.dldyr.R;

public final class SharePbcPreviewBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ShareHelperPbcPreview preview;

    public SharePbcPreviewBinding(LinearLayout rootView,
                                  ShareHelperPbcPreview preview) {
        this.rootView = rootView;
        this.preview = preview;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SharePbcPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SharePbcPreviewBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new root, not the parent. attachToParent then
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_share_helper_pbc_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SharePbcPreviewBinding bind(View rootView) {
        int id;
        // Breaking out of the labeled block jumps to the error path with id still naming the view
        // that was not found.
        missingId:
        {
            id = R.id.preview;
            ShareHelperPbcPreview preview = (ShareHelperPbcPreview) rootView.findViewById(id);
            if (preview == null) {
                break missingId;
            }

            // A root of any other type throws ClassCastException.
            return new SharePbcPreviewBinding((LinearLayout) rootView, preview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
