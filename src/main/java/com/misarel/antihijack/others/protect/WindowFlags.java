/*
 * Wraps a window's Window.Callback in a WindowReporter that passes every call through unchanged
 * and also writes the window's state to the settings provider under a per-window key. apply
 * installs the wrapper once per window and sends a first report. Later focus changes and attach
 * events each send another report under the same key, and a detach writes an empty value set.
 */
package com.misarel.antihijack.others.protect;

import android.content.ContentValues;
import android.content.Context;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.misarel.antihijack.others.log.Logger;
import com.misarel.antihijack.others.window.SettingsUri;

import java.util.List;

/**
 * 为窗口登记覆盖检测：窗口的存活与焦点变化上报给窗口Provider（content://{authority}/windows/{key}）。
 * messageEnabled 为 true 的窗口失去焦点、且本应用没有别的窗口取得焦点时，Provider 发出风险提示；
 * 为 false 的窗口只算作本应用的窗口（它取得焦点时撤销提示），自己不触发提示。
 */
public class WindowFlags {
    private static final String TAG = "WindowFlags";

    public static void apply(Window window, boolean messageEnabled) {
        if (window == null) {
            return;
        }
        Window.Callback current = window.getCallback();
        WindowReporter reporter;
        // Calling apply again on the same window reuses the installed wrapper, only changing
        // messageEnabled and reporting again, so nested wrappers never double the reports.
        if (current instanceof WindowReporter) {
            reporter = (WindowReporter) current;
            reporter.messageEnabled = messageEnabled;
        } else {
            // A window without a callback has nothing to forward to, so it is left unwrapped and
            // unreported.
            if (current == null) {
                Logger.warn(TAG, "apply()=> window has no callback: " + window);
                return;
            }
            reporter = new WindowReporter(window, current, messageEnabled);
            window.setCallback(reporter);
        }
        // Focus is sent as true only when the decor view exists and has window focus; otherwise it
        // is left out rather than sent as false.
        View decor = window.peekDecorView();
        reporter.report(decor != null && decor.hasWindowFocus() ? Boolean.TRUE : null);
    }

    static final class WindowReporter implements Window.Callback {
        private final Context context;
        /**
         * The original callback, normally the activity itself; every method below forwards to it.
         */
        private final Window.Callback target;
        private final String key;
        /**
         * Package-private and non-final so that apply can change it on an existing wrapper.
         */
        boolean messageEnabled;

        WindowReporter(Window window, Window.Callback target, boolean messageEnabled) {
            this.context = window.getContext();
            this.target = target;
            this.messageEnabled = messageEnabled;
            this.key = target.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(window));
        }

        /**
         * Every report states that the window is alive and whether it may raise a warning.
         * WindowFocused is added only when focus is known, so null leaves that field out of the
         * values.
         */
        void report(Boolean focused) {
            ContentValues values = new ContentValues();
            values.put("MessageEnabled", messageEnabled);
            values.put("WindowAlive", true);
            if (focused != null) {
                values.put("WindowFocused", focused);
            }
            SettingsUri.WindowSettings.putWindowSetting(context, key, values);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Forwarding first lets the activity handle the focus change before the provider is
            // told of it.
            target.onWindowFocusChanged(hasFocus);
            report(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            target.onAttachedToWindow();
            // Attachment reports the window as alive without claiming focus, which arrives later
            // through onWindowFocusChanged.
            report(null);
        }

        @Override
        public void onDetachedFromWindow() {
            target.onDetachedFromWindow();
            // An empty value set under the window's key marks the detach; it carries neither
            // WindowAlive nor focus.
            SettingsUri.WindowSettings.putWindowSetting(context, key, new ContentValues());
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // From here on, each method only forwards to the wrapped callback and returns its
            // result, so input, menus and action modes behave exactly as they would without the
            // wrapper.
            return target.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return target.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return target.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return target.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return target.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return target.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return target.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return target.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return target.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return target.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return target.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            target.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            target.onContentChanged();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            target.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return target.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return target.onSearchRequested(searchEvent);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return target.onWindowStartingActionMode(callback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return target.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            target.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            target.onActionModeFinished(mode);
        }

        @Override
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            target.onProvideKeyboardShortcuts(data, menu, deviceId);
        }

        @Override
        public void onPointerCaptureChanged(boolean hasCapture) {
            target.onPointerCaptureChanged(hasCapture);
        }
    }
}
