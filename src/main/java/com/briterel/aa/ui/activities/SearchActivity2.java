/*
 * Shows one of three search screens inside a container built in code, chosen by the integer extra
 * search_type, and calls hideSoftInput when a touch-down lands outside the focused text field.
 * dispatchTouchEvent checks every touch-down with isTouchOutsideEditText before the usual
 * dispatch. onCreate schedules resetSoftInputMode to run 300 ms after the screen is set up.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.order.SearchOrderFragment;
import com.briterel.aa.ui.fragments.product.ProductSearchFragment;
import com.briterel.aa.ui.fragments.share.SearchShareHelperFragment;
import com.briterel.dldyr.R;


public class SearchActivity2 extends BaseActivity {

    /**
     * Holds the result of fragmentManager.findFragmentByTag("searchUI") or, when that is null, the fragment
     * onCreate creates. It stays null if search_type matches no case.
     */
    public Fragment currentFragment;

    /**
     * Zeroes the state half of softInputMode and leaves the adjust bits above the low four
     * untouched; a state of zero means unspecified.
     */
    private void resetSoftInputMode() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // clear the soft input state bits
        attributes.softInputMode &= ~0xf;

        // The new mode takes effect only once the params are written back to the window.
        getWindow().setAttributes(attributes);
    }

    /**
     * True only for an EditText when the touch is strictly outside its window rectangle; null or
     * any other view gives false. Example: a field at left 40, top 200, 300 wide and 60 high spans
     * x 40..340 and y 200..260, so a touch at (100, 230) returns false and one at (100, 300)
     * returns true.
     */
    public final boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if ((view instanceof EditText)) {
            int[] location = new int[2];
            location[0] = 0;
            location[1] = 0;
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x == 40 in the
            // example above, counts as outside.
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is checked, so one gesture calls hideSoftInput at most once and
        // moves do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideSoftInput(v);
            }
        }

        //返回true表示被消费事件；返回false表示不消费事件，让事件继续向下传递，后续的View的点击事件会失效
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id set here is what the fragment code below passes as currentView.getId(), so the
        // container must keep it.
        FrameLayout currentView = new FrameLayout(this);
        currentView.setId(R.id.container);
        setContentView(currentView);

        FragmentManager fragmentManager = getSupportFragmentManager();

        currentFragment = fragmentManager.findFragmentByTag("searchUI");
        if (currentFragment == null) {
            FragmentTransaction transaction;
            // 2 selects SearchOrderFragment, 4 ProductSearchFragment and 5
            // SearchShareHelperFragment. Any other value, including 0 when the extra is missing,
            // adds nothing and leaves the container empty.
            switch (getIntent().getIntExtra("search_type", 0)) {
                case 2:
                    transaction = fragmentManager.beginTransaction();
                    if (!(currentFragment instanceof SearchOrderFragment)) {
                        if (currentFragment != null)
                            transaction.remove(currentFragment);
                        currentFragment = new SearchOrderFragment();
                        currentFragment.setArguments(getIntent().getExtras());
                    }
                    if (!currentFragment.isAdded()) {
                        transaction.add(currentView.getId(), currentFragment, "searchUI");
                    }
                    transaction.show(currentFragment);
                    transaction.commit();
                    break;
                case 4:
                    transaction = fragmentManager.beginTransaction();
                    if (!(currentFragment instanceof ProductSearchFragment)) {
                        if (currentFragment != null)
                            transaction.remove(currentFragment);
                        currentFragment = new ProductSearchFragment();
                        currentFragment.setArguments(getIntent().getExtras());
                    }
                    if (!currentFragment.isAdded()) {
                        transaction.add(currentView.getId(), currentFragment, "searchUI");
                    }
                    transaction.show(currentFragment);
                    transaction.commit();
                    break;
                case 5:
                    transaction = fragmentManager.beginTransaction();
                    if (!(currentFragment instanceof SearchShareHelperFragment)) {
                        if (currentFragment != null)
                            transaction.remove(currentFragment);
                        currentFragment = new SearchShareHelperFragment();
                        currentFragment.setArguments(getIntent().getExtras());
                    }
                    if (!currentFragment.isAdded()) {
                        transaction.add(currentView.getId(), currentFragment, "searchUI");
                    }
                    transaction.show(currentFragment);
                    transaction.commit();
                    break;
            }

        }

        // Delayed by 300 ms, so the window opens with its declared state mode and only afterwards
        // has it reset to unspecified.
        new Handler().postDelayed(this::resetSoftInputMode,300);

    }
}
