package unnamed;

import com.briterel.tab.RootFragment;

/**
 * Implemented by the activity or fragment that hosts a RootFragment: TabHostFragment asks it
 * for the lifecycle listener and for the tab-view callbacks of the whole tab tree.
 */
public interface TabHostProvider {

    TabEventListener getTabEventListener();

    RootFragment.TabCallbacks getTabListener();
}
