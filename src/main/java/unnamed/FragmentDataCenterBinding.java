/*
 * Binds the data-center fragment layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_data_center and hands its root to bind, which looks up each required child by
 * ID and passes the results to the constructor. Any missing view stops binding with a
 * NullPointerException naming that ID, so a caller gets either every field filled or no binding at
 * all. The included no-data layout is bound through NewHomeNoDataBinding and kept as a nested
 * binding rather than a raw view. The root must be a NestedScrollView, because bind casts it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.tabs.TabLayout;
import com.lihang.ShadowLayout;
import com.briterel.aa.ui.widget.LineChart;
import androidx.viewbinding.ViewBinding;
import com.briterel.dldyr.R;

/**
 * Implements ViewBinding so getRoot exposes the scroll view root. All fields are final and set
 * once in the constructor, so a binding refers only to the views found in a single bind call.
 */
public final class FragmentDataCenterBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives to NestedScrollView, so a layout
   * with another root type fails there with ClassCastException.
   */
  public final NestedScrollView rootView;

  public final View currentDayDataBg;

  public final View currentDayDataBgPoint;

  public final TextView currentDayDataOne;

  public final TextView currentDayDataThree;

  public final View currentDayDataThreeTag;

  public final TextView currentDayDataTwo;

  /**
   * customerDataBg, orderDataBg and visitorDataBg are ShadowLayout containers from com.lihang.
   * Assigning the lookup result depends on the layout declaring that exact type under each ID.
   */
  public final ShadowLayout customerDataBg;

  public final View customerDataLine;

  public final TextView customerDataOne;

  public final View customerDataOneTag;

  public final TextView customerDataThree;

  public final View customerDataThreeTag;

  public final TextView customerDataTwo;

  public final TabLayout dataCenterTabLayout;

  /**
   * Typed as the com.briterel.aa.ui.widget LineChart rather than a framework view, so the layout must
   * declare that class under this ID or the assignment in bind fails.
   */
  public final LineChart lineChart;

  /**
   * Nested binding for the included no-data layout. Its own children are looked up by
   * NewHomeNoDataBinding.bind, not by this class.
   */
  public final NewHomeNoDataBinding noData;

  public final ShadowLayout orderDataBg;

  public final TextView orderDataFive;

  public final View orderDataFiveTag;

  public final TextView orderDataFour;

  public final View orderDataLine;

  public final TextView orderDataOne;

  public final View orderDataOneTag;

  public final TextView orderDataThree;

  public final TextView orderDataTwo;

  public final TextView strCurrentDayDataOne;

  public final TextView strCurrentDayDataTwo;

  /**
   * A ConstraintLayout found by ID inside the root. It is a separate view from rootView itself.
   */
  public final ConstraintLayout viewContainer;

  public final ShadowLayout visitorDataBg;

  public final View visitorDataLine;

  public final TextView visitorDataOne;

  public final View visitorDataOneTag;

  public final TextView visitorDataThree;

  public final TextView visitorDataTwo;

  public final View visitorDataTwoTag;

  /**
   * Does no checks of its own, so any caller other than bind must supply non-null views that
   * belong to the same inflated tree.
   */
  public FragmentDataCenterBinding(NestedScrollView rootView,
      View currentDayDataBg, View currentDayDataBgPoint,
      TextView currentDayDataOne, TextView currentDayDataThree,
      View currentDayDataThreeTag, TextView currentDayDataTwo,
      ShadowLayout customerDataBg, View customerDataLine,
      TextView customerDataOne, View customerDataOneTag,
      TextView customerDataThree, View customerDataThreeTag,
      TextView customerDataTwo, TabLayout dataCenterTabLayout,
      LineChart lineChart, NewHomeNoDataBinding noData,
      ShadowLayout orderDataBg, TextView orderDataFive,
      View orderDataFiveTag, TextView orderDataFour, View orderDataLine,
      TextView orderDataOne, View orderDataOneTag, TextView orderDataThree,
      TextView orderDataTwo, TextView strCurrentDayDataOne,
      TextView strCurrentDayDataThree, TextView strCurrentDayDataTwo,
      TextView strCustomerData, TextView strCustomerDataOne,
      TextView strCustomerDataThree, TextView strCustomerDataTwo,
      TextView strOrderData, TextView strOrderDataFive,
      TextView strOrderDataFour, TextView strOrderDataOne,
      TextView strOrderDataThree, TextView strOrderDataTwo,
      TextView strVisitorData, TextView strVisitorDataOne,
      TextView strVisitorDataThree, TextView strVisitorDataTwo,
      ConstraintLayout viewContainer, ShadowLayout visitorDataBg,
      View visitorDataLine, TextView visitorDataOne,
      View visitorDataOneTag, TextView visitorDataThree,
      TextView visitorDataTwo, View visitorDataTwoTag) {
    // Fields are assigned by parameter position. The argument list in bind must line up exactly
    // with this signature, because many adjacent parameters share the TextView or View type and a
    // swap would still compile.
    this.rootView = rootView;
    this.currentDayDataBg = currentDayDataBg;
    this.currentDayDataBgPoint = currentDayDataBgPoint;
    this.currentDayDataOne = currentDayDataOne;
    this.currentDayDataThree = currentDayDataThree;
    this.currentDayDataThreeTag = currentDayDataThreeTag;
    this.currentDayDataTwo = currentDayDataTwo;
    this.customerDataBg = customerDataBg;
    this.customerDataLine = customerDataLine;
    this.customerDataOne = customerDataOne;
    this.customerDataOneTag = customerDataOneTag;
    this.customerDataThree = customerDataThree;
    this.customerDataThreeTag = customerDataThreeTag;
    this.customerDataTwo = customerDataTwo;
    this.dataCenterTabLayout = dataCenterTabLayout;
    this.lineChart = lineChart;
    this.noData = noData;
    this.orderDataBg = orderDataBg;
    this.orderDataFive = orderDataFive;
    this.orderDataFiveTag = orderDataFiveTag;
    this.orderDataFour = orderDataFour;
    this.orderDataLine = orderDataLine;
    this.orderDataOne = orderDataOne;
    this.orderDataOneTag = orderDataOneTag;
    this.orderDataThree = orderDataThree;
    this.orderDataTwo = orderDataTwo;
    this.strCurrentDayDataOne = strCurrentDayDataOne;
    this.strCurrentDayDataTwo = strCurrentDayDataTwo;
    this.viewContainer = viewContainer;
    this.visitorDataBg = visitorDataBg;
    this.visitorDataLine = visitorDataLine;
    this.visitorDataOne = visitorDataOne;
    this.visitorDataOneTag = visitorDataOneTag;
    this.visitorDataThree = visitorDataThree;
    this.visitorDataTwo = visitorDataTwo;
    this.visitorDataTwoTag = visitorDataTwoTag;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so LayoutInflater cannot resolve the root's layout_ attributes
   * against a container. Use the three-argument form when the parent is known.
   */
  public static FragmentDataCenterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDataCenterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root by hand afterwards. Passing parent still lets the
    // inflater build layout params for the root. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_data_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Looks up the views in a fixed order and returns a binding only if all of them are present. The
   * first null lookup breaks out of the labeled block to the throw below.
   */
  public static FragmentDataCenterBinding bind(View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // The labeled block gives every lookup a single shared exit. break skips the constructor call
    // and falls through to the error path, with id still holding the failed ID. Example: if
    // currentDayDataBg is found but currentDayDataBgPoint is not, id equals
    // R.id.currentDayDataBgPoint when the break runs, and the message names that resource.
    missingId: {
      id = R.id.currentDayDataBg;
      View currentDayDataBg = rootView.findViewById(id);
      if (currentDayDataBg == null) {
        break missingId;
      }

      id = R.id.currentDayDataBgPoint;
      View currentDayDataBgPoint = rootView.findViewById(id);
      if (currentDayDataBgPoint == null) {
        break missingId;
      }

      id = R.id.currentDayDataOne;
      TextView currentDayDataOne = rootView.findViewById(id);
      if (currentDayDataOne == null) {
        break missingId;
      }

      id = R.id.currentDayDataThree;
      TextView currentDayDataThree = rootView.findViewById(id);
      if (currentDayDataThree == null) {
        break missingId;
      }

      id = R.id.currentDayDataThreeTag;
      View currentDayDataThreeTag = rootView.findViewById(id);
      if (currentDayDataThreeTag == null) {
        break missingId;
      }

      id = R.id.currentDayDataTwo;
      TextView currentDayDataTwo = rootView.findViewById(id);
      if (currentDayDataTwo == null) {
        break missingId;
      }

      id = R.id.customerDataBg;
      ShadowLayout customerDataBg = rootView.findViewById(id);
      if (customerDataBg == null) {
        break missingId;
      }

      id = R.id.customerDataLine;
      View customerDataLine = rootView.findViewById(id);
      if (customerDataLine == null) {
        break missingId;
      }

      id = R.id.customerDataOne;
      TextView customerDataOne = rootView.findViewById(id);
      if (customerDataOne == null) {
        break missingId;
      }

      id = R.id.customerDataOneTag;
      View customerDataOneTag = rootView.findViewById(id);
      if (customerDataOneTag == null) {
        break missingId;
      }

      id = R.id.customerDataThree;
      TextView customerDataThree = rootView.findViewById(id);
      if (customerDataThree == null) {
        break missingId;
      }

      id = R.id.customerDataThreeTag;
      View customerDataThreeTag = rootView.findViewById(id);
      if (customerDataThreeTag == null) {
        break missingId;
      }

      id = R.id.customerDataTwo;
      TextView customerDataTwo = rootView.findViewById(id);
      if (customerDataTwo == null) {
        break missingId;
      }

      id = R.id.dataCenterTabLayout;
      TabLayout dataCenterTabLayout = rootView.findViewById(id);
      if (dataCenterTabLayout == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LineChart lineChart = rootView.findViewById(id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.noData;
      // Only the included root is looked up here, as a plain View. Its children are checked by the
      // nested bind on the next line.
      View noData = rootView.findViewById(id);
      if (noData == null) {
        break missingId;
      }
      // Throws its own NullPointerException, naming the child ID, when the included layout lacks
      // one of its views. That exception leaves this method directly rather than through the break
      // path.
      NewHomeNoDataBinding binding_noData = NewHomeNoDataBinding.bind(noData);

      id = R.id.orderDataBg;
      ShadowLayout orderDataBg = rootView.findViewById(id);
      if (orderDataBg == null) {
        break missingId;
      }

      id = R.id.orderDataFive;
      TextView orderDataFive = rootView.findViewById(id);
      if (orderDataFive == null) {
        break missingId;
      }

      id = R.id.orderDataFiveTag;
      View orderDataFiveTag = rootView.findViewById(id);
      if (orderDataFiveTag == null) {
        break missingId;
      }

      id = R.id.orderDataFour;
      TextView orderDataFour = rootView.findViewById(id);
      if (orderDataFour == null) {
        break missingId;
      }

      id = R.id.orderDataLine;
      View orderDataLine = rootView.findViewById(id);
      if (orderDataLine == null) {
        break missingId;
      }

      id = R.id.orderDataOne;
      TextView orderDataOne = rootView.findViewById(id);
      if (orderDataOne == null) {
        break missingId;
      }

      id = R.id.orderDataOneTag;
      View orderDataOneTag = rootView.findViewById(id);
      if (orderDataOneTag == null) {
        break missingId;
      }

      id = R.id.orderDataThree;
      TextView orderDataThree = rootView.findViewById(id);
      if (orderDataThree == null) {
        break missingId;
      }

      id = R.id.orderDataTwo;
      TextView orderDataTwo = rootView.findViewById(id);
      if (orderDataTwo == null) {
        break missingId;
      }

      id = R.id.strCurrentDayDataOne;
      TextView strCurrentDayDataOne = rootView.findViewById(id);
      if (strCurrentDayDataOne == null) {
        break missingId;
      }

      id = R.id.strCurrentDayDataThree;
      TextView strCurrentDayDataThree = rootView.findViewById(id);
      if (strCurrentDayDataThree == null) {
        break missingId;
      }

      id = R.id.strCurrentDayDataTwo;
      TextView strCurrentDayDataTwo = rootView.findViewById(id);
      if (strCurrentDayDataTwo == null) {
        break missingId;
      }

      // The str* label views are required like all the others. Removing any one of them from the
      // layout makes bind fail on its ID.
      id = R.id.strCustomerData;
      TextView strCustomerData = rootView.findViewById(id);
      if (strCustomerData == null) {
        break missingId;
      }

      id = R.id.strCustomerDataOne;
      TextView strCustomerDataOne = rootView.findViewById(id);
      if (strCustomerDataOne == null) {
        break missingId;
      }

      id = R.id.strCustomerDataThree;
      TextView strCustomerDataThree = rootView.findViewById(id);
      if (strCustomerDataThree == null) {
        break missingId;
      }

      id = R.id.strCustomerDataTwo;
      TextView strCustomerDataTwo = rootView.findViewById(id);
      if (strCustomerDataTwo == null) {
        break missingId;
      }

      id = R.id.strOrderData;
      TextView strOrderData = rootView.findViewById(id);
      if (strOrderData == null) {
        break missingId;
      }

      id = R.id.strOrderDataFive;
      TextView strOrderDataFive = rootView.findViewById(id);
      if (strOrderDataFive == null) {
        break missingId;
      }

      id = R.id.strOrderDataFour;
      TextView strOrderDataFour = rootView.findViewById(id);
      if (strOrderDataFour == null) {
        break missingId;
      }

      id = R.id.strOrderDataOne;
      TextView strOrderDataOne = rootView.findViewById(id);
      if (strOrderDataOne == null) {
        break missingId;
      }

      id = R.id.strOrderDataThree;
      TextView strOrderDataThree = rootView.findViewById(id);
      if (strOrderDataThree == null) {
        break missingId;
      }

      id = R.id.strOrderDataTwo;
      TextView strOrderDataTwo = rootView.findViewById(id);
      if (strOrderDataTwo == null) {
        break missingId;
      }

      id = R.id.strVisitorData;
      TextView strVisitorData = rootView.findViewById(id);
      if (strVisitorData == null) {
        break missingId;
      }

      id = R.id.strVisitorDataOne;
      TextView strVisitorDataOne = rootView.findViewById(id);
      if (strVisitorDataOne == null) {
        break missingId;
      }

      id = R.id.strVisitorDataThree;
      TextView strVisitorDataThree = rootView.findViewById(id);
      if (strVisitorDataThree == null) {
        break missingId;
      }

      id = R.id.strVisitorDataTwo;
      TextView strVisitorDataTwo = rootView.findViewById(id);
      if (strVisitorDataTwo == null) {
        break missingId;
      }

      id = R.id.viewContainer;
      ConstraintLayout viewContainer = rootView.findViewById(id);
      if (viewContainer == null) {
        break missingId;
      }

      id = R.id.visitorDataBg;
      ShadowLayout visitorDataBg = rootView.findViewById(id);
      if (visitorDataBg == null) {
        break missingId;
      }

      id = R.id.visitorDataLine;
      View visitorDataLine = rootView.findViewById(id);
      if (visitorDataLine == null) {
        break missingId;
      }

      id = R.id.visitorDataOne;
      TextView visitorDataOne = rootView.findViewById(id);
      if (visitorDataOne == null) {
        break missingId;
      }

      id = R.id.visitorDataOneTag;
      View visitorDataOneTag = rootView.findViewById(id);
      if (visitorDataOneTag == null) {
        break missingId;
      }

      id = R.id.visitorDataThree;
      TextView visitorDataThree = rootView.findViewById(id);
      if (visitorDataThree == null) {
        break missingId;
      }

      id = R.id.visitorDataTwo;
      TextView visitorDataTwo = rootView.findViewById(id);
      if (visitorDataTwo == null) {
        break missingId;
      }

      id = R.id.visitorDataTwoTag;
      View visitorDataTwoTag = rootView.findViewById(id);
      if (visitorDataTwoTag == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A wrong root type therefore surfaces
      // as ClassCastException, not as the missing-view error.
      return new FragmentDataCenterBinding((NestedScrollView) rootView, currentDayDataBg,
          currentDayDataBgPoint, currentDayDataOne, currentDayDataThree, currentDayDataThreeTag,
          currentDayDataTwo, customerDataBg, customerDataLine, customerDataOne, customerDataOneTag,
          customerDataThree, customerDataThreeTag, customerDataTwo, dataCenterTabLayout, lineChart,
          binding_noData, orderDataBg, orderDataFive, orderDataFiveTag, orderDataFour, orderDataLine,
          orderDataOne, orderDataOneTag, orderDataThree, orderDataTwo, strCurrentDayDataOne,
          strCurrentDayDataThree, strCurrentDayDataTwo, strCustomerData, strCustomerDataOne,
          strCustomerDataThree, strCustomerDataTwo, strOrderData, strOrderDataFive, strOrderDataFour,
          strOrderDataOne, strOrderDataThree, strOrderDataTwo, strVisitorData, strVisitorDataOne,
          strVisitorDataThree, strVisitorDataTwo, viewContainer, visitorDataBg, visitorDataLine,
          visitorDataOne, visitorDataOneTag, visitorDataThree, visitorDataTwo, visitorDataTwoTag);
    }
    // Turns the numeric ID into its package:type/name resource string so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
