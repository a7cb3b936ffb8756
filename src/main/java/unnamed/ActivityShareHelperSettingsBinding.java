/*
 * Wraps the views of the share-helper settings layout so callers reach them through typed fields
 * instead of repeated lookups. The inflate methods inflate the layout and hand its root to bind.
 * Bind then finds each of the 29 required child views by id in a fixed order and stops at the
 * first one that is absent. If all are present, bind passes the root and the children to the
 * constructor; otherwise it throws a NullPointerException naming the missing id. The root must be
 * a FrameLayout, because bind casts it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.aa.ui.widget.SwitchButton;
import com.briterel.dldyr.R;

/**
 * View binding of layout activity_share_helper_settings.
 */
public final class ActivityShareHelperSettingsBinding implements ViewBinding {

  /**
   * The inflated layout root itself, not any parent it was added to; getRoot returns this view.
   */
  public final FrameLayout rootView;

  public final ImageView avatarImage;

  public final TextView avatarUploadButton;

  public final TextView businessQrSelect;

  public final LinearLayout carteLayout;

  public final EditText carteMobileText;

  public final EditText carteNameText;

  public final SwitchButton carteSwitch;

  public final TextView editCardButton;

  public final LinearLayout iconLayout;

  public final SwitchButton iconSwitch;

  public final TextView personalQrSelect;

  public final ImageView previewAvatar;

  public final TextView previewCarteMobile;

  public final TextView previewCarteName;

  public final ImageView previewQrImage;

  public final TextView previewTitleText;

  public final LinearLayout qrLayout;

  public final SwitchButton qrSwitch;

  public final TextView qrUploadButton;

  public final TextView saveButton;

  public final EditText signEdit;

  public final SwitchButton signSwitch;

  public final LinearLayout titleLayout;

  public final SwitchButton titleSwitch;

  public final TextView titleText;

  public final TextView viewCardButton;

  public final LinearLayout workYearLayout;

  public final SwitchButton workYearSwitch;

  public final TextView workYearText;

  /**
   * Only stores the views. Bind calls it after every lookup has succeeded, so along that path no
   * field is null.
   */
  public ActivityShareHelperSettingsBinding(FrameLayout rootView, ImageView avatarImage, TextView avatarUploadButton, TextView businessQrSelect, LinearLayout carteLayout, EditText carteMobileText, EditText carteNameText, SwitchButton carteSwitch, TextView editCardButton, LinearLayout iconLayout, SwitchButton iconSwitch, TextView personalQrSelect, ImageView previewAvatar, TextView previewCarteMobile, TextView previewCarteName, ImageView previewQrImage, TextView previewTitleText, LinearLayout qrLayout, SwitchButton qrSwitch, TextView qrUploadButton, TextView saveButton, EditText signEdit, SwitchButton signSwitch, LinearLayout titleLayout, SwitchButton titleSwitch, TextView titleText, TextView viewCardButton, LinearLayout workYearLayout, SwitchButton workYearSwitch, TextView workYearText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.avatarUploadButton = avatarUploadButton;
    this.businessQrSelect = businessQrSelect;
    this.carteLayout = carteLayout;
    this.carteMobileText = carteMobileText;
    this.carteNameText = carteNameText;
    this.carteSwitch = carteSwitch;
    this.editCardButton = editCardButton;
    this.iconLayout = iconLayout;
    this.iconSwitch = iconSwitch;
    this.personalQrSelect = personalQrSelect;
    this.previewAvatar = previewAvatar;
    this.previewCarteMobile = previewCarteMobile;
    this.previewCarteName = previewCarteName;
    this.previewQrImage = previewQrImage;
    this.previewTitleText = previewTitleText;
    this.qrLayout = qrLayout;
    this.qrSwitch = qrSwitch;
    this.qrUploadButton = qrUploadButton;
    this.saveButton = saveButton;
    this.signEdit = signEdit;
    this.signSwitch = signSwitch;
    this.titleLayout = titleLayout;
    this.titleSwitch = titleSwitch;
    this.titleText = titleText;
    this.viewCardButton = viewCardButton;
    this.workYearLayout = workYearLayout;
    this.workYearSwitch = workYearSwitch;
    this.workYearText = workYearText;
  }

  /**
   * Returns the same FrameLayout that bind was given, narrowing the ViewBinding return type.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and its layout_ attributes have no
   * container to build LayoutParams from.
   */
  public static ActivityShareHelperSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is then added to it
   * directly.
   */
  public static ActivityShareHelperSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand below. Inflating with
    // attach set to true would return the parent instead of the layout root, and bind would then
    // be handed the wrong view.
    View root = inflater.inflate(R.layout.activity_share_helper_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException before
      // any lookup runs.
      parent.addView(root);
    }
    // Bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  public static ActivityShareHelperSettingsBinding bind(View rootView) {
    // Holds the id of the lookup in progress, so that after a break it still names the view that
    // was not found.
    int id;
    // Labeled block used as a jump target: every failed lookup breaks out to the error code after
    // it, and only the path where every view is found reaches the return inside.
    missingId: {
      // Lookups run in alphabetical order of id, from avatar_image to work_year_text, so the error
      // names the first missing id in that order.
      id = R.id.avatar_image;
      // findViewById searches the whole tree under rootView. A view found under this id but of
      // another class fails the cast with ClassCastException, not with the missing-view error.
      ImageView avatarImage = (ImageView) rootView.findViewById(id);
      if (avatarImage == null) {
        // Jumps past the remaining lookups to the throw at the end; the same pattern repeats for
        // each id.
        break missingId;
      }

      id = R.id.avatar_upload_button;
      TextView avatarUploadButton = (TextView) rootView.findViewById(id);
      if (avatarUploadButton == null) {
        break missingId;
      }

      id = R.id.business_qr_select;
      TextView businessQrSelect = (TextView) rootView.findViewById(id);
      if (businessQrSelect == null) {
        break missingId;
      }

      id = R.id.carte_layout;
      LinearLayout carteLayout = (LinearLayout) rootView.findViewById(id);
      if (carteLayout == null) {
        break missingId;
      }

      id = R.id.carte_mobile_text;
      EditText carteMobileText = (EditText) rootView.findViewById(id);
      if (carteMobileText == null) {
        break missingId;
      }

      id = R.id.carte_name_text;
      EditText carteNameText = (EditText) rootView.findViewById(id);
      if (carteNameText == null) {
        break missingId;
      }

      id = R.id.carte_switch;
      // The SwitchButton cast needs the view in the layout to be that widget class or one of its
      // subclasses.
      SwitchButton carteSwitch = (SwitchButton) rootView.findViewById(id);
      if (carteSwitch == null) {
        break missingId;
      }

      id = R.id.edit_card_button;
      TextView editCardButton = (TextView) rootView.findViewById(id);
      if (editCardButton == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      LinearLayout iconLayout = (LinearLayout) rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.icon_switch;
      SwitchButton iconSwitch = (SwitchButton) rootView.findViewById(id);
      if (iconSwitch == null) {
        break missingId;
      }

      id = R.id.personal_qr_select;
      TextView personalQrSelect = (TextView) rootView.findViewById(id);
      if (personalQrSelect == null) {
        break missingId;
      }

      id = R.id.preview_avatar;
      ImageView previewAvatar = (ImageView) rootView.findViewById(id);
      if (previewAvatar == null) {
        break missingId;
      }

      id = R.id.preview_carte_mobile;
      TextView previewCarteMobile = (TextView) rootView.findViewById(id);
      if (previewCarteMobile == null) {
        break missingId;
      }

      id = R.id.preview_carte_name;
      TextView previewCarteName = (TextView) rootView.findViewById(id);
      if (previewCarteName == null) {
        break missingId;
      }

      id = R.id.preview_qr_image;
      ImageView previewQrImage = (ImageView) rootView.findViewById(id);
      if (previewQrImage == null) {
        break missingId;
      }

      id = R.id.preview_title_text;
      TextView previewTitleText = (TextView) rootView.findViewById(id);
      if (previewTitleText == null) {
        break missingId;
      }

      id = R.id.qr_layout;
      LinearLayout qrLayout = (LinearLayout) rootView.findViewById(id);
      if (qrLayout == null) {
        break missingId;
      }

      id = R.id.qr_switch;
      SwitchButton qrSwitch = (SwitchButton) rootView.findViewById(id);
      if (qrSwitch == null) {
        break missingId;
      }

      id = R.id.qr_upload_button;
      TextView qrUploadButton = (TextView) rootView.findViewById(id);
      if (qrUploadButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = (TextView) rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sign_edit;
      EditText signEdit = (EditText) rootView.findViewById(id);
      if (signEdit == null) {
        break missingId;
      }

      id = R.id.sign_switch;
      SwitchButton signSwitch = (SwitchButton) rootView.findViewById(id);
      if (signSwitch == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = (LinearLayout) rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_switch;
      SwitchButton titleSwitch = (SwitchButton) rootView.findViewById(id);
      if (titleSwitch == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_card_button;
      TextView viewCardButton = (TextView) rootView.findViewById(id);
      if (viewCardButton == null) {
        break missingId;
      }

      id = R.id.work_year_layout;
      LinearLayout workYearLayout = (LinearLayout) rootView.findViewById(id);
      if (workYearLayout == null) {
        break missingId;
      }

      id = R.id.work_year_switch;
      SwitchButton workYearSwitch = (SwitchButton) rootView.findViewById(id);
      if (workYearSwitch == null) {
        break missingId;
      }

      // Last check; reaching the return below means all 29 views were found.
      id = R.id.work_year_text;
      TextView workYearText = (TextView) rootView.findViewById(id);
      if (workYearText == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's top element is
      // some other view type.
      return new ActivityShareHelperSettingsBinding((FrameLayout) rootView, avatarImage, avatarUploadButton, businessQrSelect, carteLayout, carteMobileText, carteNameText, carteSwitch, editCardButton, iconLayout, iconSwitch, personalQrSelect, previewAvatar, previewCarteMobile, previewCarteName, previewQrImage, previewTitleText, qrLayout, qrSwitch, qrUploadButton, saveButton, signEdit, signSwitch, titleLayout, titleSwitch, titleText, viewCardButton, workYearLayout, workYearSwitch, workYearText);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry).
    // For example, a missing save button is reported by its save_button entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
