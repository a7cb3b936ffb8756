/*
 * Binds the views of the fragment_user layout to typed fields. inflate creates the layout and
 * hands it to bind, which finds every required view by id and fails fast if any is absent. The
 * constructor then stores the views in final fields for callers to use. Lookups happen once, so
 * later access is a plain field read rather than a search of the view tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briterel.aa.ui.widget.NiceImageView;
import com.briterel.dldyr.R;

/**
 * Immutable holder: each field is assigned once in the constructor and never changes.
 */
public final class FragmentUserBinding implements ViewBinding {

  /**
   * bind casts the layout root to FrameLayout, so the root of fragment_user must be a FrameLayout
   * or binding throws ClassCastException.
   */
  public final FrameLayout rootView;

  public final TextView certificateNumber;

  public final TextView certification;

  public final LinearLayout clFans1;

  public final LinearLayout clFans2;

  public final LinearLayout dataStatistics;

  public final TextView dataStatisticsTv1;

  public final TextView dataStatisticsTv2;

  public final TextView dataStatisticsTv3;

  public final NiceImageView avatar;

  public final ImageView eyePerformance;

  public final ImageView eyeWealth;

  public final TextView money0;

  public final TextView money2;

  public final ImageView onboarding;

  public final NestedScrollView scrollView;

  public final RecyclerView serviceRecyclerView;

  public final TextView tvAddFans;

  public final TextView tvAddKeHu;

  public final TextView tvName;

  public final LinearLayout withdrawLayout;

  /**
   * Arguments are positional and must keep the order bind passes them in; several adjacent
   * parameters share a type, so a swap would compile but bind the wrong views.
   */
  public FragmentUserBinding(FrameLayout rootView,
      TextView certificateNumber, TextView certification,
      LinearLayout clFans1, LinearLayout clFans2,
      LinearLayout dataStatistics, TextView dataStatisticsTv1,
      TextView dataStatisticsTv2, TextView dataStatisticsTv3,
      LinearLayout fans, NiceImageView avatar, ImageView eyePerformance,
      ImageView eyeWealth, LinearLayout llMyFans, LinearLayout llMyKeHu,
      TextView money0, TextView money2, ImageView onboarding,
      ImageView phoneImage, NestedScrollView scrollView,
      RecyclerView serviceRecyclerView, LinearLayout settlementPolicy,
      TextView title, TextView tvAddFans, TextView tvAddKeHu,
      TextView tvName, ConstraintLayout userInfoLayout,
      ImageView userMyFans, ImageView userMyKehu,
      FrameLayout withdrawBtn, LinearLayout withdrawLayout) {
    this.rootView = rootView;
    this.certificateNumber = certificateNumber;
    this.certification = certification;
    this.clFans1 = clFans1;
    this.clFans2 = clFans2;
    this.dataStatistics = dataStatistics;
    this.dataStatisticsTv1 = dataStatisticsTv1;
    this.dataStatisticsTv2 = dataStatisticsTv2;
    this.dataStatisticsTv3 = dataStatisticsTv3;
    this.avatar = avatar;
    this.eyePerformance = eyePerformance;
    this.eyeWealth = eyeWealth;
    this.money0 = money0;
    this.money2 = money2;
    this.onboarding = onboarding;
    this.scrollView = scrollView;
    this.serviceRecyclerView = serviceRecyclerView;
    this.tvAddFans = tvAddFans;
    this.tvAddKeHu = tvAddKeHu;
    this.tvName = tvName;
    this.withdrawLayout = withdrawLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_* attributes have no parent to resolve against, and the
   * view is not attached anywhere.
   */
  public static FragmentUserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentUserBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false always returns the root of the layout itself rather than
    // parent, which bind needs; parent still supplies layout params. If attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view in a fixed order and stops at the first one findViewById returns null for;
   * only when all are found is a binding built.
   */
  public static FragmentUserBinding bind(View rootView) {
    // Always holds the id of the latest lookup, so after a break it names exactly the view that
    // was missing.
    int id;
    // Labelled block: any break jumps past the return to the error path below, avoiding a separate
    // check after every lookup.
    missingId: {
      id = R.id.certificateNumber;
      TextView certificateNumber = (TextView) rootView.findViewById(id);
      if (certificateNumber == null) {
        break missingId;
      }

      id = R.id.certification;
      TextView certification = (TextView) rootView.findViewById(id);
      if (certification == null) {
        break missingId;
      }

      id = R.id.clFans1;
      LinearLayout clFans1 = (LinearLayout) rootView.findViewById(id);
      if (clFans1 == null) {
        break missingId;
      }

      id = R.id.clFans2;
      LinearLayout clFans2 = (LinearLayout) rootView.findViewById(id);
      if (clFans2 == null) {
        break missingId;
      }

      id = R.id.dataStatistics;
      LinearLayout dataStatistics = (LinearLayout) rootView.findViewById(id);
      if (dataStatistics == null) {
        break missingId;
      }

      id = R.id.dataStatisticsTv1;
      TextView dataStatisticsTv1 = (TextView) rootView.findViewById(id);
      if (dataStatisticsTv1 == null) {
        break missingId;
      }

      id = R.id.dataStatisticsTv2;
      TextView dataStatisticsTv2 = (TextView) rootView.findViewById(id);
      if (dataStatisticsTv2 == null) {
        break missingId;
      }

      id = R.id.dataStatisticsTv3;
      TextView dataStatisticsTv3 = (TextView) rootView.findViewById(id);
      if (dataStatisticsTv3 == null) {
        break missingId;
      }

      id = R.id.fans;
      LinearLayout fans = (LinearLayout) rootView.findViewById(id);
      if (fans == null) {
        break missingId;
      }

      // The id is iv_avatar while the field is avatar; the NiceImageView cast requires the layout
      // to use that widget class for this id.
      id = R.id.iv_avatar;
      NiceImageView avatar = (NiceImageView) rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.ivEyePerformance;
      ImageView eyePerformance = (ImageView) rootView.findViewById(id);
      if (eyePerformance == null) {
        break missingId;
      }

      id = R.id.ivEyeWealth;
      ImageView eyeWealth = (ImageView) rootView.findViewById(id);
      if (eyeWealth == null) {
        break missingId;
      }

      id = R.id.llMyFans;
      LinearLayout llMyFans = (LinearLayout) rootView.findViewById(id);
      if (llMyFans == null) {
        break missingId;
      }

      id = R.id.llMyKeHu;
      LinearLayout llMyKeHu = (LinearLayout) rootView.findViewById(id);
      if (llMyKeHu == null) {
        break missingId;
      }

      id = R.id.money0;
      TextView money0 = (TextView) rootView.findViewById(id);
      if (money0 == null) {
        break missingId;
      }

      id = R.id.money2;
      TextView money2 = (TextView) rootView.findViewById(id);
      if (money2 == null) {
        break missingId;
      }

      id = R.id.onboarding;
      ImageView onboarding = (ImageView) rootView.findViewById(id);
      if (onboarding == null) {
        break missingId;
      }

      id = R.id.phone_image;
      ImageView phoneImage = (ImageView) rootView.findViewById(id);
      if (phoneImage == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.serviceRecyclerView;
      RecyclerView serviceRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (serviceRecyclerView == null) {
        break missingId;
      }

      id = R.id.settlementPolicy;
      LinearLayout settlementPolicy = (LinearLayout) rootView.findViewById(id);
      if (settlementPolicy == null) {
        break missingId;
      }

      // This id is taken from butterknife.R, not the app's R, so the layout must use that
      // library's title id for the lookup to succeed.
      id = butterknife.R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvAddFans;
      TextView tvAddFans = (TextView) rootView.findViewById(id);
      if (tvAddFans == null) {
        break missingId;
      }

      id = R.id.tvAddKeHu;
      TextView tvAddKeHu = (TextView) rootView.findViewById(id);
      if (tvAddKeHu == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.user_info_layout;
      ConstraintLayout userInfoLayout = (ConstraintLayout) rootView.findViewById(id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.user_my_fans;
      ImageView userMyFans = (ImageView) rootView.findViewById(id);
      if (userMyFans == null) {
        break missingId;
      }

      id = R.id.user_my_kehu;
      ImageView userMyKehu = (ImageView) rootView.findViewById(id);
      if (userMyKehu == null) {
        break missingId;
      }

      id = R.id.withdraw_btn;
      FrameLayout withdrawBtn = (FrameLayout) rootView.findViewById(id);
      if (withdrawBtn == null) {
        break missingId;
      }

      id = R.id.withdraw_layout;
      LinearLayout withdrawLayout = (LinearLayout) rootView.findViewById(id);
      if (withdrawLayout == null) {
        break missingId;
      }

      // All lookups succeeded at this point; rootView is cast here, so a non-FrameLayout root
      // fails only after the searches finish.
      return new FragmentUserBinding((FrameLayout) rootView, certificateNumber, certification,
          clFans1, clFans2, dataStatistics, dataStatisticsTv1, dataStatisticsTv2, dataStatisticsTv3,
          fans, avatar, eyePerformance, eyeWealth, llMyFans, llMyKeHu, money0, money2, onboarding,
          phoneImage, scrollView, serviceRecyclerView, settlementPolicy, title, tvAddFans,
          tvAddKeHu, tvName, userInfoLayout, userMyFans, userMyKehu, withdrawBtn, withdrawLayout);
    }
    // getResourceName turns the numeric id into its full resource name, giving a readable message;
    // if the id has no resource entry this call itself throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing NullPointerException rather than by returning null,
    // so callers never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
