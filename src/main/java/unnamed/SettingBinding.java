/*
 * Binds the settings screen: the cache row with its size text, the contact, privacy, push and
 * delete-account rows, a logout text and a version text. bind finds eight required children by id,
 * in field order, and throws naming the first missing id; inflate delegates to it after creating
 * the tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout activity_setting.
 */
public final class SettingBinding implements ViewBinding {

  public final LinearLayout rootView;

  /**
   * Field names differ from layout ids: clearLayout is ll_clear_cache, contactView rl_contact_us,
   * deleteAccountView delete_account, logoutView tv_logout, privacyView privacy_manager, pushView
   * push_manager, sizeText tv_cache_size and versionText tv_version_code. Search by id when
   * changing the layout.
   */
  public final LinearLayout clearLayout;

  public final RelativeLayout contactView;

  public final RelativeLayout deleteAccountView;

  public final TextView logoutView;

  public final RelativeLayout privacyView;

  public final RelativeLayout pushView;

  public final TextView sizeText;

  public final TextView versionText;

  public SettingBinding(LinearLayout rootView, LinearLayout clearLayout, RelativeLayout contactView, RelativeLayout deleteAccountView, TextView logoutView, RelativeLayout privacyView, RelativeLayout pushView, TextView sizeText, TextView versionText) {
    this.rootView = rootView;
    this.clearLayout = clearLayout;
    this.contactView = contactView;
    this.deleteAccountView = deleteAccountView;
    this.logoutView = logoutView;
    this.privacyView = privacyView;
    this.pushView = pushView;
    this.sizeText = sizeText;
    this.versionText = versionText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; with attachToParent true it must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingBinding bind(View rootView) {
    int id;
    missingId: {
      // id is overwritten before every lookup, so the exception below reports the exact id that
      // was not found.
      id = R.id.ll_clear_cache;
      LinearLayout clearLayout = (LinearLayout) rootView.findViewById(id);
      if (clearLayout == null) {
        break missingId;
      }

      id = R.id.rl_contact_us;
      RelativeLayout contactView = (RelativeLayout) rootView.findViewById(id);
      if (contactView == null) {
        break missingId;
      }

      id = R.id.delete_account;
      RelativeLayout deleteAccountView = (RelativeLayout) rootView.findViewById(id);
      if (deleteAccountView == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView logoutView = (TextView) rootView.findViewById(id);
      if (logoutView == null) {
        break missingId;
      }

      id = R.id.privacy_manager;
      RelativeLayout privacyView = (RelativeLayout) rootView.findViewById(id);
      if (privacyView == null) {
        break missingId;
      }

      id = R.id.push_manager;
      RelativeLayout pushView = (RelativeLayout) rootView.findViewById(id);
      if (pushView == null) {
        break missingId;
      }

      id = R.id.tv_cache_size;
      TextView sizeText = (TextView) rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.tv_version_code;
      TextView versionText = (TextView) rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout last; a different root type throws ClassCastException,
      // not the missing-view error.
      return new SettingBinding((LinearLayout) rootView, clearLayout, contactView, deleteAccountView, logoutView, privacyView, pushView, sizeText, versionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException is thrown, not returned, so callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
