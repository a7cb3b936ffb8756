/*
 * Static no-op bodies for each optional TabEventListener callback. Each default method of
 * TabEventListener forwards here with itself and the layer. Adding code to one of these therefore
 * changes every listener that does not override that callback.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Default (empty) bodies of the TabEventListener callbacks, for implementers that forward to them.
 */
public final class TabEventListenerDefaults {

    /**
     * Private, so the class cannot be instantiated.
     */
    private TabEventListenerDefaults() {
    }

    public static void onTabCreate(TabEventListener listener, int layer, Bundle savedInstanceState) {
    }

    public static void onTabViewCreated(TabEventListener listener, int layer, View view, Bundle savedInstanceState) {
    }

    public static void onTabStart(TabEventListener listener, int layer) {
    }

    public static void onTabResume(TabEventListener listener, int layer) {
    }

    public static void onTabPause(TabEventListener listener, int layer) {
    }

    public static void onTabStop(TabEventListener listener, int layer) {
    }

    public static void onTabDestroyView(TabEventListener listener, int layer) {
    }

    public static void onTabDestroy(TabEventListener listener, int layer) {
    }
}
