package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lifecycle callbacks of the TabHostFragments of a tab tree, each with the layer (0 for the root)
 * of the fragment that calls it. Only the content view must be supplied; the other callbacks
 * default to the empty bodies in TabEventListenerDefaults.
 */
public interface TabEventListener {

    default void onTabCreate(int layer, Bundle savedInstanceState) {
        TabEventListenerDefaults.onTabCreate(this, layer, savedInstanceState);
    }

    /**
     * @return the content view of the tab host at this layer (holding the ids TabResIds.tab_strip
     * and TabResIds.tab_content), or null for the default layout TabResLayouts.tab_host
     */
    View onTabCreateView(int layer, int position, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    default void onTabViewCreated(int layer, View view, Bundle savedInstanceState) {
        TabEventListenerDefaults.onTabViewCreated(this, layer, view, savedInstanceState);
    }

    default void onTabStart(int layer) {
        TabEventListenerDefaults.onTabStart(this, layer);
    }

    default void onTabResume(int layer) {
        TabEventListenerDefaults.onTabResume(this, layer);
    }

    default void onTabPause(int layer) {
        TabEventListenerDefaults.onTabPause(this, layer);
    }

    default void onTabStop(int layer) {
        TabEventListenerDefaults.onTabStop(this, layer);
    }

    default void onTabDestroyView(int layer) {
        TabEventListenerDefaults.onTabDestroyView(this, layer);
    }

    default void onTabDestroy(int layer) {
        TabEventListenerDefaults.onTabDestroy(this, layer);
    }
}
