/*
 * Gives fragments the same header, toast and keyboard helpers as the activity base, plus
 * visibility callbacks. The header builder is created lazily, and each setHeader method binds it
 * inside a view the caller passes. The override onResume calls onFirstUserVisible once per instance,
 * guarded by firstUserVisibleDone, and then onUserVisible every time. onPause calls onUserInvisible,
 * and onDestroy clears and drops the disposables. The visibility hooks only log unless a subclass
 * overrides them.
 */
package com.briterel.aa.ui;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.briterel.widget.actionbar.HeaderLayout;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    public HeaderLayout.Builder headerHelper;
    public CompositeDisposable disposables;
    /**
     * Set on the first onResume call and never reset, so onFirstUserVisible runs at most once per
     * fragment instance.
     */
    public boolean firstUserVisibleDone;
    /**
     * Used as the header back handler; a click ends up in finishHost.
     */
    public final View.OnClickListener headerClickListener = this::onBackClick;

    private void onBackClick(View v) {
        finishHost();
    }

    private void showToast(CharSequence msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setHeaderTitleWithBack(@NonNull View v, String title) {
        getHeaderHelper().bindBasic(v, headerClickListener, title, null, true);
    }

    public void setHeaderCaption(@NonNull View v, String caption) {
        getHeaderHelper().bindWithTitle(v, caption, true);
    }

    /**
     * Passes null as the back listener, so no back click handling is attached here; result is
     * forwarded in the position where the back variants pass true.
     */
    public void setHeaderIcons(@NonNull View v, String title, boolean result, @DrawableRes int[] menus, HeaderLayout.ItemClickListener listener) {
        getHeaderHelper().bindWithRightIcons(v, null, title, null, result, menus, listener);
    }

    public void setHeaderViews(@NonNull View v, String title, boolean result, View[] views, HeaderLayout.ItemClickListener listener) {
        getHeaderHelper().bindWithLeftViews(v, null, title, null, result, views, listener);
    }

    public void setHeaderViewsWithBack(@NonNull View v, String title, View[] views, HeaderLayout.ItemClickListener listener) {
        getHeaderHelper().bindWithLeftViews(v, null, title, null, true, views, listener);
    }

    public void setHeaderIconsWithBack(@NonNull View v, String title, @DrawableRes int[] menus, HeaderLayout.ItemClickListener listener) {
        getHeaderHelper().bindWithRightIcons(v, headerClickListener, title, null, true, menus, listener);
    }

    public void finishHost() {
        requireActivity().finish();
    }

    public void onFirstUserVisible() {
        Log.d("BaseFragment", "onFirstUserVisible: " + getClass().getSimpleName() + " tag: " + getTag());
    }

    public void onUserInvisible() {
        Log.d("BaseFragment", "onUserInvisible: " + getClass().getSimpleName() + " tag: " + getTag());
    }

    public void onUserVisible() {
        Log.d("BaseFragment", "onUserVisible: " + getClass().getSimpleName() + " tag: " + getTag());
    }

    /**
     * Skips the toast when requireActivity().isFinishing() is true; otherwise posts it through
     * requireActivity().runOnUiThread so background callers can use it.
     */
    public void showToastSafely(CharSequence msg) {
        if(!requireActivity().isFinishing()) {
            requireActivity().runOnUiThread(() -> showToast(msg));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending subscriptions after super.onDestroy() and resets the field, so later use needs
        // a new CompositeDisposable.
        if(disposables!=null) {
            disposables.clear();
            disposables = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onUserInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first call the flag is false, so onFirstUserVisible runs and then onUserVisible;
        // on every later call only onUserVisible runs.
        if(!firstUserVisibleDone) {
            onFirstUserVisible();
            firstUserVisibleDone = true;
        }
        onUserVisible();
    }

    public HeaderLayout.Builder getHeaderHelper() {
        if (headerHelper == null) {
            // Built once from getContext() and cached for all header setters on this fragment.
            headerHelper = ((HeaderLayout.Builder) null).create(getContext());
        }
        return headerHelper;
    }

    /**
     * Does nothing for a null view or one without a window token, and hides with HIDE_NOT_ALWAYS.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            IBinder binder = v == null ? null : v.getWindowToken();
            if (binder != null) {
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
