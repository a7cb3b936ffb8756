/*
 * Inflates or binds the activity_service_auth_wx layout and exposes its root LinearLayout and
 * three child views as fields. bind looks up each required view by id and throws a
 * NullPointerException naming the first missing one, so it never returns a binding with a missing
 * view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_service_auth_wx.
 */
public final class ActivityServiceAuthWxBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final EditText guideText;

  public final ImageView qrcodeImage;

  public final EditText wechatNoText;

  public ActivityServiceAuthWxBinding(LinearLayout rootView, EditText guideText, ImageView qrcodeImage, EditText wechatNoText) {
    this.rootView = rootView;
    this.guideText = guideText;
    this.qrcodeImage = qrcodeImage;
    this.wechatNoText = wechatNoText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityServiceAuthWxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityServiceAuthWxBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only supplies layout params; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_service_auth_wx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityServiceAuthWxBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before the null check, so breaking out of the labelled block
    // reports exactly the absent view.
    missingId: {
      id = R.id.guide_text;
      EditText guideText = (EditText) rootView.findViewById(id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.qrcode_image;
      ImageView qrcodeImage = (ImageView) rootView.findViewById(id);
      if (qrcodeImage == null) {
        break missingId;
      }

      id = R.id.wechat_no_text;
      EditText wechatNoText = (EditText) rootView.findViewById(id);
      if (wechatNoText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast.
      return new ActivityServiceAuthWxBinding((LinearLayout) rootView, guideText, qrcodeImage, wechatNoText);
    }
    // getResourceName turns the int id into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
