/*
 * Binds R.layout.fragment_new_home: the home tab (banner, tools, notices, course and schedule, data tabs).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.briterel.dldyr.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds thirty views of the home layout, and every one is required, so removing any of these ids
 * from the layout makes bind throw instead of leaving a field null.
 */
public final class FragmentNewHomeBinding implements ViewBinding {
  /**
   * A FrameLayout root, unlike the LinearLayout roots of the MDRT bindings; bind casts the
   * inflated root to this class.
   */
  public final FrameLayout rootView;

  /**
   * BannerView under R.id.banner; noticeBanner is a second, separate BannerView bound by its own
   * id.
   */
  public final BannerView banner;

  public final LinearLayout bannerIndicator;

  public final TextView birthdayText;

  public final TextView changeGroup;

  public final TextView courseCount;

  public final LinearLayout courseLayout;

  public final ProgressBar courseProgress;

  public final TextView groupData;

  public final LinearLayout groupLayout;

  public final TextView groupName;

  public final TextView kefu;

  public final TabLayout mainTab;

  /**
   * Bound as a FrameLayout, so any other view class under R.id.message fails the cast in bind.
   */
  public final FrameLayout message;

  public final BannerView noticeBanner;

  public final TextView noticeCheck;

  /**
   * The only ImageView in this binding.
   */
  public final ImageView noticeClose;

  public final LinearLayout noticeLayout;

  public final TextView noticeText;

  public final LinearLayout nonEmployeeLayout;

  /**
   * Looked up anywhere below the root, not only among its direct children.
   */
  public final SwipeRefreshLayout refreshLayout;

  public final TextView scheduleAssistant;

  public final LinearLayout scheduleLayout;

  public final ScrollView scrollView;

  public final TextView searchBar;

  public final TextView selfData;

  public final TextView starCount;

  public final LinearLayout titleBar;

  public final RecyclerView toolbarList;

  public final TextView trainingCenter;

  public final TextView unreadCount;

  /**
   * Thirty-one positional arguments, fourteen of them TextViews and seven LinearLayouts; bind
   * passes them in exactly this order, so reordering parameters without changing the call in bind
   * silently swaps views of the same type.
   */
  public FragmentNewHomeBinding(FrameLayout rootView, BannerView banner, LinearLayout bannerIndicator, TextView birthdayText, TextView changeGroup, TextView courseCount, LinearLayout courseLayout, ProgressBar courseProgress, TextView groupData, LinearLayout groupLayout, TextView groupName, TextView kefu, TabLayout mainTab, FrameLayout message, BannerView noticeBanner, TextView noticeCheck, ImageView noticeClose, LinearLayout noticeLayout, TextView noticeText, LinearLayout nonEmployeeLayout, SwipeRefreshLayout refreshLayout, TextView scheduleAssistant, LinearLayout scheduleLayout, ScrollView scrollView, TextView searchBar, TextView selfData, TextView starCount, LinearLayout titleBar, RecyclerView toolbarList, TextView trainingCenter, TextView unreadCount) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerIndicator = bannerIndicator;
    this.birthdayText = birthdayText;
    this.changeGroup = changeGroup;
    this.courseCount = courseCount;
    this.courseLayout = courseLayout;
    this.courseProgress = courseProgress;
    this.groupData = groupData;
    this.groupLayout = groupLayout;
    this.groupName = groupName;
    this.kefu = kefu;
    this.mainTab = mainTab;
    this.message = message;
    this.noticeBanner = noticeBanner;
    this.noticeCheck = noticeCheck;
    this.noticeClose = noticeClose;
    this.noticeLayout = noticeLayout;
    this.noticeText = noticeText;
    this.nonEmployeeLayout = nonEmployeeLayout;
    this.refreshLayout = refreshLayout;
    this.scheduleAssistant = scheduleAssistant;
    this.scheduleLayout = scheduleLayout;
    this.scrollView = scrollView;
    this.searchBar = searchBar;
    this.selfData = selfData;
    this.starCount = starCount;
    this.titleBar = titleBar;
    this.toolbarList = toolbarList;
    this.trainingCenter = trainingCenter;
    this.unreadCount = unreadCount;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build layout params from, so the root's layout_
   * attributes are dropped; use the three-argument form when the view goes into a container.
   */
  public static FragmentNewHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentNewHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflating with true would return the parent instead of the
    // layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_new_home, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up all thirty ids in a fixed order and stops at the first one absent; the order only
   * decides which id the error names when several are missing.
   */
  public static FragmentNewHomeBinding bind(View rootView) {
    // Declared outside the labelled block so the error path after it can still read the id being
    // looked up.
    int id;
    // Each failed lookup breaks out of this block with id still set, so one error path below
    // serves all thirty views.
    missingId: {
      id = R.id.banner;
      // The generic findViewById casts to the declared type at this assignment, so a view of
      // another class under this id throws ClassCastException here instead of breaking out.
      BannerView banner = rootView.findViewById(id);
      if (banner == null) {
        // Leaving the block skips every later lookup.
        break missingId;
      }

      id = R.id.bannerIndicator;
      LinearLayout bannerIndicator = rootView.findViewById(id);
      if (bannerIndicator == null) {
        break missingId;
      }

      id = R.id.birthdayText;
      TextView birthdayText = rootView.findViewById(id);
      if (birthdayText == null) {
        break missingId;
      }

      id = R.id.changeGroup;
      TextView changeGroup = rootView.findViewById(id);
      if (changeGroup == null) {
        break missingId;
      }

      id = R.id.courseCount;
      TextView courseCount = rootView.findViewById(id);
      if (courseCount == null) {
        break missingId;
      }

      id = R.id.courseLayout;
      LinearLayout courseLayout = rootView.findViewById(id);
      if (courseLayout == null) {
        break missingId;
      }

      id = R.id.courseProgress;
      ProgressBar courseProgress = rootView.findViewById(id);
      if (courseProgress == null) {
        break missingId;
      }

      id = R.id.groupData;
      TextView groupData = rootView.findViewById(id);
      if (groupData == null) {
        break missingId;
      }

      id = R.id.groupLayout;
      LinearLayout groupLayout = rootView.findViewById(id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = rootView.findViewById(id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.kefu;
      TextView kefu = rootView.findViewById(id);
      if (kefu == null) {
        break missingId;
      }

      id = R.id.mainTab;
      TabLayout mainTab = rootView.findViewById(id);
      if (mainTab == null) {
        break missingId;
      }

      id = R.id.message;
      FrameLayout message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.noticeBanner;
      // Same type as banner; the two are told apart only by their ids.
      BannerView noticeBanner = rootView.findViewById(id);
      if (noticeBanner == null) {
        break missingId;
      }

      id = R.id.noticeCheck;
      TextView noticeCheck = rootView.findViewById(id);
      if (noticeCheck == null) {
        break missingId;
      }

      id = R.id.noticeClose;
      ImageView noticeClose = rootView.findViewById(id);
      if (noticeClose == null) {
        break missingId;
      }

      id = R.id.noticeLayout;
      LinearLayout noticeLayout = rootView.findViewById(id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.noticeText;
      TextView noticeText = rootView.findViewById(id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.nonEmployeeLayout;
      LinearLayout nonEmployeeLayout = rootView.findViewById(id);
      if (nonEmployeeLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.scheduleAssistant;
      TextView scheduleAssistant = rootView.findViewById(id);
      if (scheduleAssistant == null) {
        break missingId;
      }

      id = R.id.scheduleLayout;
      LinearLayout scheduleLayout = rootView.findViewById(id);
      if (scheduleLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      TextView searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.selfData;
      TextView selfData = rootView.findViewById(id);
      if (selfData == null) {
        break missingId;
      }

      id = R.id.starCount;
      TextView starCount = rootView.findViewById(id);
      if (starCount == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.toolbarList;
      RecyclerView toolbarList = rootView.findViewById(id);
      if (toolbarList == null) {
        break missingId;
      }

      id = R.id.trainingCenter;
      TextView trainingCenter = rootView.findViewById(id);
      if (trainingCenter == null) {
        break missingId;
      }

      id = R.id.unreadCount;
      TextView unreadCount = rootView.findViewById(id);
      if (unreadCount == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeeded; the cast needs the layout root to be a
      // FrameLayout.
      return new FragmentNewHomeBinding((FrameLayout) rootView, banner, bannerIndicator, birthdayText, changeGroup, courseCount, courseLayout, courseProgress, groupData, groupLayout, groupName, kefu, mainTab, message, noticeBanner, noticeCheck, noticeClose, noticeLayout, noticeText, nonEmployeeLayout, refreshLayout, scheduleAssistant, scheduleLayout, scrollView, searchBar, selfData, starCount, titleBar, toolbarList, trainingCenter, unreadCount);
    }
    // Example: a layout without R.id.kefu passes the first ten lookups and fails on the eleventh,
    // so the message names kefu even if later ids are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resource name, for kefu ending in id/kefu.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
