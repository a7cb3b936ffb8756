/*
 * Provides a shared activity base that wires up a header bar, toasts, keyboard hiding and
 * lifecycle housekeeping for subclasses. Headers are built through one lazily created
 * HeaderLayout.Builder, and every setHeader method binds it against the window's decor view with
 * backClickListener, which finishes the activity unless interceptsBack returns true.
 * onContentChanged tints the status bar and fits the content each time the content view is set,
 * and registers with EventBus when a subclass opts in. onDestroy undoes that registration and
 * clears any RxJava disposables. Intents delivered through onActivityReenter wait in
 * pendingIntents until takePendingIntent reads and empties them.
 */
package com.briterel.aa.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.briterel.dldyr.R;
import com.briterel.widget.actionbar.HeaderLayout;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import unnamed.FontScaleHelper;
import unnamed.StatusBarUtil;
import unnamed.ViewUtil;
import unnamed.WindowUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until the first getHeaderHelper call, then reused for every later header binding on
     * this activity.
     */
    public HeaderLayout.Builder headerHelper;
    /**
     * Never created in this class; when a subclass sets it, onDestroy clears it and resets it to
     * null, so later use needs a fresh instance.
     */
    public CompositeDisposable disposables;
    /**
     * Only onNewIntent writes this field, so it stays null for an activity that has not received a
     * new intent.
     */
    public Intent currentIntent;
    /**
     * Every activity setHeader method except setHeaderCaption passes this as the back handler, so
     * overriding interceptsBack changes back behavior for all of them at once.
     */
    public final View.OnClickListener backClickListener = v -> onNavigationClick(v);
    /**
     * Never holds more than one entry, because onActivityReenter clears it before putting; the key
     * is the reenter result code.
     */
    public final SparseArray<Intent> pendingIntents = new SparseArray<>(3);

    private void onNavigationClick(View view) {
        if(!interceptsBack()) {
            finish();
        }
    }

    /**
     * Centers the toast on screen; it must run on the UI thread, which showToastAsync arranges.
     */
    private void showToast(CharSequence msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Resolves colorPrimaryDark from the current theme with reference resolution on, so a color
     * reference yields the final ARGB value in data; if the attribute is missing, data keeps its
     * initial 0.
     */
    public final int getPrimaryDarkColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    public final HeaderLayout.Builder getHeaderHelper() {
        if (headerHelper == null) {
            // Built once for this activity; later calls return the same cached builder.
            headerHelper = ((HeaderLayout.Builder) null).create(this);
        }
        return headerHelper;
    }

    /**
     * Returning true stops the header back button from finishing the activity.
     */
    public boolean interceptsBack() {
        return false;
    }

    /**
     * Read in both onContentChanged and onDestroy, so it must return the same value for the
     * activity's whole life or registration and unregistration will not match.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    public final Intent getCurrentIntent() {
        return this.currentIntent;
    }

    /**
     * 取出当前的意图对象，如果没有给出结果则为空
     *
     * @return 取出当前的意图对象，如果没有给出结果则为空
     */
    public Intent takePendingIntent() {
        // Returns null when nothing has been stored since the last take.
        if (pendingIntents.size() == 0) {
            return null;
        }
        // Reads the intent at the first key and empties the store, so a second call returns null
        // until onActivityReenter runs again; the stored intent may itself be null if the reenter
        // data was null.
        Intent intent = pendingIntents.get(pendingIntents.keyAt(0));
        pendingIntents.clear();
        return intent;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when some view has focus and that view has a window token; otherwise nothing
        // happens.
        if (imm.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 设置一个带有图标列表的标题栏
     *
     * @param title     标题栏标题
     * @param menus     图标数组
     * @param listener  点击事件
     */
    public void setHeaderIcons(String title, @DrawableRes int[] menus, HeaderLayout.ItemClickListener listener) {
        // Binds the title, back listener and icon resource ids inside the decor view; listener
        // receives the icon clicks.
        View view = getWindow().getDecorView();
        getHeaderHelper().bindWithRightIcons(view, backClickListener,
                title, null, true, menus, listener);
    }

    /**
     * Like setHeaderIcons, but places ready-made views through bindWithLeftViews instead of icon
     * resources.
     */
    public void setHeaderViews(String title, View[] views, HeaderLayout.ItemClickListener listener) {
        View view = getWindow().getDecorView();
        getHeaderHelper().bindWithLeftViews(view, backClickListener,
                title, null, true, views, listener);
    }

    /**
     * 设置一个带有文本列表的标题栏
     *
     * @param title    标题栏标题
     * @param items    文本项目数组
     * @param listener 点击事件
     */
    public void setHeaderItems(String title, String[] items, HeaderLayout.ItemClickListener listener) {
        View view = getWindow().getDecorView();
        getHeaderHelper().bindWithRightTexts(view, backClickListener,
                title, null, true, items, listener);
    }

    /**
     * 设置一个带有返回按钮的标题栏
     *
     * @param title 标题栏标题
     */
    public void setHeaderTitle(String title) {
        View view = getWindow().getDecorView();
        getHeaderHelper().bindBasic(view, backClickListener, title, null, true);
    }

    /**
     * 设置标题栏的标题
     *
     * @param caption 标题
     */
    public void setHeaderCaption(String caption) {
        View view = getWindow().getDecorView();
        // Sets only the title text; unlike the other setters, no back listener is passed.
        getHeaderHelper().bindWithTitle(view, caption, true);
    }

    public void showToastAsync(CharSequence msg) {
        // Posts to the UI thread, so background code such as request callbacks can call it.
        runOnUiThread(() -> showToast(msg));
    }

    /**
     * Unlike hideKeyboard, uses the given view's window token and HIDE_NOT_ALWAYS; a null view or
     * one without a window token does nothing.
     */
    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            IBinder binder = v == null ? null : v.getWindowToken();
            if (binder != null) {
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Runs FontScaleHelper.apply on every call, before any caller reads the Resources.
        Resources res = super.getResources();
        FontScaleHelper.apply(res);
        return res;
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Clearing first keeps only the latest reenter result, so takePendingIntent always sees
        // one entry at most.
        pendingIntents.clear();
        pendingIntents.put(resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs whenever the content view changes, so a second setContentView applies the status
        // bar color and fitting again.
        StatusBarUtil.setColor(this, getPrimaryDarkColor());
        View content = findViewById(android.R.id.content);
        StatusBarUtil.fitStatusBar(this, content);
        WindowUtil.setup(this);
        ViewUtil.apply(content);
        // The isRegistered check stops a second registration when the content changes more than
        // once.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes every pending subscription; dropping the field afterward means later
        // code must create a new container.
        if(disposables!=null) {
            disposables.clear();
            disposables = null;
        }
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only this field is updated; the intent returned by getIntent is left as it was.
        this.currentIntent = intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
