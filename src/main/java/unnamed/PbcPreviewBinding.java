/*
 * Binds nine child views of the share-helper preview layout, checking them in a fixed order.
 * Unlike a detached inflate, this inflate always attaches the layout to a required parent and
 * binds from that parent. As a result, getRoot returns the parent that was passed in.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briterel.dldyr.R;

/**
 * View binding of layout layout_share_helper_pbc_preview.
 */
public final class PbcPreviewBinding implements ViewBinding {

  public final View rootView;

  public final LinearLayout cardInfoLayout;

  public final LinearLayout cardLayout;

  public final ImageView iconView;

  public final TextView mobileView;

  public final TextView nameView;

  public final ImageView previewImageView;

  public final LinearLayout qrCodeLayout;

  public final ImageView qrCodeView;

  public final TextView titleView;

  public PbcPreviewBinding(View rootView, LinearLayout cardInfoLayout, LinearLayout cardLayout, ImageView iconView, TextView mobileView, TextView nameView, ImageView previewImageView, LinearLayout qrCodeLayout, ImageView qrCodeView, TextView titleView) {
    this.rootView = rootView;
    this.cardInfoLayout = cardInfoLayout;
    this.cardLayout = cardLayout;
    this.iconView = iconView;
    this.mobileView = mobileView;
    this.nameView = nameView;
    this.previewImageView = previewImageView;
    this.qrCodeLayout = qrCodeLayout;
    this.qrCodeView = qrCodeView;
    this.titleView = titleView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static PbcPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A parent is required because the layout is inflated straight into it. A null parent fails at
    // once with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent. Its return value is ignored, and
    // parent itself is searched.
    inflater.inflate(R.layout.layout_share_helper_pbc_preview, parent);
    return bind(parent);
  }

  public static PbcPreviewBinding bind(View rootView) {
    int id;
    // Lookups run in field order. The first view not found breaks out with id still holding its
    // id, and the later views are not checked.
    missingId: {
      id = R.id.card_info_layout;
      // Each cast assumes the id sits on a view of the declared type. A different type throws
      // ClassCastException instead of the missing-view error.
      LinearLayout cardInfoLayout = (LinearLayout) rootView.findViewById(id);
      if (cardInfoLayout == null) {
        break missingId;
      }

      id = R.id.card_layout;
      LinearLayout cardLayout = (LinearLayout) rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = (ImageView) rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.mobile_view;
      TextView mobileView = (TextView) rootView.findViewById(id);
      if (mobileView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = (TextView) rootView.findViewById(id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.preview_image_view;
      ImageView previewImageView = (ImageView) rootView.findViewById(id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.qr_code_layout;
      LinearLayout qrCodeLayout = (LinearLayout) rootView.findViewById(id);
      if (qrCodeLayout == null) {
        break missingId;
      }

      id = R.id.qr_code_view;
      ImageView qrCodeView = (ImageView) rootView.findViewById(id);
      if (qrCodeView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = (TextView) rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root is kept as a plain View because it is whatever parent inflate received.
      return new PbcPreviewBinding(rootView, cardInfoLayout, cardLayout, iconView, mobileView, nameView, previewImageView, qrCodeLayout, qrCodeView, titleView);
    }
    // getResourceName turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
