/*
 * Hosts one layer of a tab hierarchy: a strip of tab views above a content container whose pages
 * are fragments, with nested hosts made for tabs that have children. onCreate reads tabs, layer
 * and position from saved state or arguments, onViewCreated finds the strip and container, and the
 * first onResume builds the tab views and an adapter chosen by container type, then selects a tab.
 * Every selection goes through selectTab, which asks a listener found on the root's parent or
 * activity and moves the content through switchTo. A position stack kept on the root lets
 * restoreTabStack drive selection down through nested layers, each host taking its own entry in
 * popPendingPosition.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briterel.tab.EmptyTabFragment;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabLifecycleObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TabHostFragment extends Fragment implements TabOwner {

    public static final String TAG = TabHostFragment.class.getSimpleName();

    /**
     * Depth of this host in the tab tree; 0 marks the root, which getRoot casts to RootFragment.
     */
    public int layer;
    /**
     * Index of this host's tab within its parent host; popPendingPosition compares it with the
     * stack entry for the layer above.
     */
    public int position;
    /**
     * Selected tab, or -1 before the first selection; only selectTab assigns it.
     */
    public int showingPosition = -1;
    /**
     * Saved showingPosition read back in onCreate; onResume uses it once and resets it to -1.
     */
    public int restoredPosition = -1;
    public ArrayList<TabSpec> tabs;
    /**
     * Arguments for the final fragment of a pending restore; set only on the root and always read
     * and cleared through getRoot().
     */
    public Bundle pendingArgs; // for RootFragment

    public ViewGroup tabStrip;
    public ViewGroup contentContainer;
    /**
     * Set by setupTabs, so it stays null until the first onResume; getAdapterFragment treats a
     * null adapter as no fragment.
     */
    public PagerAdapter adapter;

    /**
     * Restore path held on the root: key k holds the tab index to show at layer k. Hosts reach it
     * only through getRoot().
     */
    public final SparseIntArray positionStack = new SparseIntArray(4);
    /**
     * Guards setupTabs so the tab views are added to the strip once.
     */
    public boolean tabsCreated;
    /**
     * Tracks the resumed state; while false, restoreTabStack only stores positions and leaves
     * selection to onResume.
     */
    public boolean resumed;

    /**
     * Routes swipes on a ViewPager through selectTab, so the listener can refuse them and the
     * strip stays in step with the pages.
     */
    public final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Captured before selectTab, which overwrites showingPosition on success.
            final int previous = showingPosition;
            if (!selectTab(position)) {
                // selection was refused, go back to the previous page
                switchTo(position, previous);
            }
        }
    };

    /**
     * Returns the fragment at a position from whichever adapter type is in use, or null for a null
     * or unknown adapter. The adapters here index an array, so -1 or a position past the end
     * raises ArrayIndexOutOfBoundsException, which is caught below and returned as null.
     */
    public static Fragment getAdapterFragment(PagerAdapter adapter, int position) {
        try {
            if (adapter instanceof FragmentPagerAdapter) {
                return ((FragmentPagerAdapter) adapter).getItem(position);
            } else if (adapter instanceof FragmentStatePagerAdapter) {
                return ((FragmentStatePagerAdapter) adapter).getItem(position);
            } else if (adapter instanceof TransactionTabAdapter) {
                return ((TransactionTabAdapter) adapter).getFragment(position);
            } else if (adapter instanceof UnsupportedTabAdapter) {
                // not supported by this adapter
                throw null;
            }
            return null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Fallback when no provider supplies callbacks: it makes no custom tab view and handles no
     * selection change itself, so the host applies its own selected state; only swipe decisions
     * are passed to TabDefaults.
     */
    public final RootFragment.TabCallbacks defaultTabListener = new RootFragment.TabCallbacks() {
        @Override
        public View createTabView(int layer, LayoutInflater inflater, ViewGroup parent, List<TabSpec> tabs, int position) {
            return null;
        }

        @Override
        public boolean onTabSelected(int layer, View tab, int position) {
            return false;
        }

        @Override
        public boolean onTabLongClick(int layer, View view, int position) {
            return false;
        }

        @Override
        public boolean onTabSwipe(int layer, View view, int position) {
            return TabDefaults.onTabSwipe(this, layer, view, position);
        }
    };

    /**
     * Finds the lifecycle event listener: a root nested in another fragment asks that parent, a
     * top-level root asks its activity; either must implement TabHostProvider, otherwise this
     * returns null and each lifecycle hook skips notifying.
     */
    public final TabEventListener getTabCallbacks() {
        final Fragment root = getRoot();
        final Fragment parent = root.getParentFragment();
        if (parent == null) {
            if (root.getActivity() instanceof TabHostProvider) {
                return ((TabHostProvider) root.getActivity()).getTabEventListener();
            }
        } else if (parent instanceof TabHostProvider) {
            return ((TabHostProvider) parent).getTabEventListener();
        }
        return null;
    }

    /**
     * Returns true when position is shown afterwards, including when it already was, and false
     * when it is out of range, refused by the listener or not switched. Needs setupTabs to have
     * run, since the adapter and the strip children are used without null checks.
     */
    public final boolean selectTab(int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }

        final int previous = showingPosition;
        if (previous == position) {
            return true;
        }

        RootFragment.TabCallbacks listener = getTabListener();
        View selected = tabStrip.getChildAt(position);
        // A true return from onTabSwipe vetoes the change before any content moves.
        if (listener.onTabSwipe(layer, selected, position)) {
            return false;
        }

        // Tab views change only after the content switch succeeds; on failure showingPosition is
        // left as it was.
        if (switchTo(previous, position)) {
            listener = getTabListener();
            if (previous != -1) {
                View unselected = tabStrip.getChildAt(previous);
                // onTabLongClick receives the previously selected tab here; a true return means
                // the listener handled deselecting it, otherwise its selected state is cleared.
                if (!listener.onTabLongClick(layer, unselected, previous)) {
                    unselected.setSelected(false);
                }
            }

            if (position != -1) {
                selected = tabStrip.getChildAt(position);
                // A false return from onTabSelected leaves styling and scrolling to the host.
                if (!listener.onTabSelected(layer, selected, position)) {
                    selected.setSelected(true);
                    // center the selected tab
                    final ViewParent parent = tabStrip.getParent();
                    if (parent instanceof HorizontalScrollView) {
                        final HorizontalScrollView scrolling = (HorizontalScrollView) parent;
                        // Puts the tab's center at the scroll view's center: a width of 400 and a
                        // 100-wide tab at left 500 give offset 150 and scrollX 350, showing 350 to
                        // 750, whose middle 550 is the tab's middle.
                        int offset = scrolling.getWidth() / 2 - selected.getWidth() / 2;
                        int scrollX = selected.getLeft() - offset;
                        scrolling.smoothScrollTo(scrollX, 0);
                    }
                }
            }
            showingPosition = position;
            return true;
        }

        return false;
    }

    /**
     * Finds the provider the same way as getTabCallbacks but falls back to defaultTabListener when
     * there is no provider or it returns null, so callers never get null.
     */
    public final RootFragment.TabCallbacks getTabListener() {
        final Fragment root = getRoot();
        final Fragment parent = root.getParentFragment();
        if (parent == null) {
            if (root.getActivity() instanceof TabHostProvider) {
                RootFragment.TabCallbacks listener = ((TabHostProvider) root.getActivity()).getTabListener();
                return listener == null ? defaultTabListener : listener;
            }
        } else if (parent instanceof TabHostProvider) {
            RootFragment.TabCallbacks listener = ((TabHostProvider) parent).getTabListener();
            return listener == null ? defaultTabListener : listener;
        }
        return defaultTabListener;
    }

    /**
     * Shows the content for position and reports whether a switch was made; -1 or an unchanged
     * position does nothing. A ViewPager jumps without animation; any other container is driven
     * through the adapter's update cycle by hand.
     */
    public final boolean switchTo(final int old, final int position) {
        if (position == -1) {
            return false;
        }
        if (old == position) {
            return false;
        }

        if (contentContainer instanceof ViewPager) {
            ((ViewPager) contentContainer).setCurrentItem(position, false);
            return true;
        }

        // Resolved before startUpdate so the child check below can compare against this fragment's
        // view.
        Fragment newFragment = getAdapterFragment(adapter, position);
        if (newFragment == null) {
            throw new RuntimeException("fragment null");
        }

        if (contentContainer instanceof StaticTabView) {
            throw new IllegalArgumentException("Not implement yet.");
        }

        // For TransactionTabAdapter this rejects a container with no view id, since fragment tags
        // and the add target are built from it.
        adapter.startUpdate(contentContainer);

        // The page is instantiated only if its view is not already a child of the container, so
        // returning to a tab reuses the attached fragment instead of adding it again.
        boolean contains = false;
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View child = contentContainer.getChildAt(i);
            if (adapter.isViewFromObject(child, newFragment)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            adapter.instantiateItem(contentContainer, position);
        }

        // setPrimaryItem hides the old page and shows this one; finishUpdate then commits every
        // queued step at once.
        adapter.setPrimaryItem(contentContainer, position, newFragment);
        adapter.finishUpdate(contentContainer);

        return true;
    }

    /**
     * Maps a clicked view to its index in the strip; a view not in the strip leaves -1, which
     * selectTab rejects.
     */
    public final void onTabViewClicked(View view) {
        int position = -1;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (view == tabStrip.getChildAt(i)) {
                position = i;
            }
        }
        selectTab(position);
    }

    /**
     * Builds one tab view and one internal spec per entry of tabs, in order, so strip child i,
     * adapter position i and tabs.get(i) stay aligned. Needs tabs, tabStrip and contentContainer
     * set, which is why it runs from onResume after onCreate and onViewCreated.
     */
    public final void setupTabs() {
        // setup containers
        ArrayList<TabSpec> internalTabs = new ArrayList<>(tabs.size());
        for (int i = 0; i < tabs.size(); i++) {
            final TabSpec oldSpec = tabs.get(i);

            View tab;
            TabSpec internalSpec;
            // A listener may supply its own tab view; null falls back to the stock selectable one.
            tab = getTabListener().createTabView(layer, getLayoutInflater(), tabStrip, tabs, i);
            if (tab == null) {
                tab = RootFragment.createSelectableTabView(getLayoutInflater(), tabStrip, tabs, i);
            }
            tab.setOnClickListener(v -> onTabViewClicked(v));

            // Same form as the tag makeTag builds for this container and index, e.g. container id
            // 7 and index 2 give android:switcher:7:2.
            final String tag = TransactionTabAdapter.tagFor(contentContainer.getId(), i);
            // A tab with children becomes an EmptyTabFragment page whose arguments carry the child
            // list, the next layer and this index under the keys onCreate reads back.
            if (oldSpec.getChildren() != null && oldSpec.getChildren().size() > 0) {
                final int newLayer = layer + 1;
                Bundle args = new Bundle();
                args.putParcelableArrayList("tabs", oldSpec.getChildren());
                args.putInt("layer", newLayer);
                args.putInt("position", i);
                internalSpec = new TabSpec(tag, EmptyTabFragment.class, args);
            } else if (oldSpec.getFragmentClass() != null) {
                internalSpec = new TabSpec(tag, oldSpec.getFragmentClass(), oldSpec.getArguments());
            } else {
                // Each tab needs either children or a fragment class.
                throw new IllegalArgumentException("Content fragment not be null");
            }
            internalTabs.add(internalSpec);
            tabStrip.addView(tab);
        }

        // create adapter
        FragmentManager fm = getChildFragmentManager();
        if (contentContainer instanceof ViewPager) {
            ViewPager pager = (ViewPager) contentContainer;
            // Removing first keeps repeated setup from registering the listener twice.
            pager.removeOnPageChangeListener(pageListener);
            pager.addOnPageChangeListener(pageListener);
            pager.setOffscreenPageLimit(1);

            // A StaticTabView pager gets the state-saving adapter and any other pager the
            // retaining one; a plain container gets TransactionTabAdapter, which switchTo drives
            // by hand.
            if (contentContainer instanceof StaticTabView) {
                adapter = new StateTabAdapter(fm, internalTabs);
            } else {
                adapter = new LazyTabAdapter(fm, internalTabs);
            }
            pager.setAdapter(adapter);
        } else if (contentContainer instanceof StaticTabView) {
            throw new IllegalArgumentException("Not implement yet.");
        } else {
            // transaction adapter
            adapter = new TransactionTabAdapter(fm, internalTabs);
        }
    }

    /**
     * Restores a chain of selections with no arguments to deliver.
     */
    public final void restoreTabs(int... positions) {
        restoreTabStack(null, positions);
    }

    /**
     * positions lists one tab index per layer from the root down. The root stores them in its
     * stack; a resumed host pops its entry and selects it, or, if it is already showing, forwards
     * the call to the nested host so the walk goes on. A host that is not resumed leaves the stack
     * for its onResume to consume.
     */
    public final void restoreTabStack(Bundle args, int... positions) {
        if (positions == null || positions.length == 0) {
            return;
        }

        // reset position stack
        if (this instanceof RootFragment) {
            positionStack.clear();
            pendingArgs = args;
            for (int i = 0; i < positions.length; i++) {
                positionStack.put(i, positions[i]);
            }
        }

        // check state
        if (!resumed) {
            return;
        }

        // get position from position stack
        RootFragment root = getRoot();
        if (root.positionStack.size() > 0) {
            // -1 means no entry applies to this host and is not an error; a refused selection
            // clears the whole stack so no deeper layer acts on stale entries.
            int position = popPendingPosition();
            if (position == showingPosition) {
                Fragment fragment = getAdapterFragment(adapter, position);
                if (fragment instanceof TabHostFragment) {
                    ((TabHostFragment) fragment).restoreTabStack(args, positions);
                }
            } else if (position == -1 || selectTab(position)) {
                // success get position from stack
            } else {
                root.positionStack.clear();
            }
        }
    }

    /**
     * Consumes this host's entry from the root's stack and returns the tab to show, or -1 when
     * none applies. The entry at layer-1 must equal this host's own position, showing the layer
     * above chose this host; it is deleted and the entry at layer is read but kept for children to
     * check. Example: a layer-1 host at position 2 with stack {0:2, 1:0} deletes key 0 and returns
     * 0.
     */
    public final int popPendingPosition() {
        SparseIntArray stack = getRoot().positionStack;

        // position here is the field; the local of the same name is declared further down.
        if (stack.size() <= 0 || stack.get(layer - 1, -1) != position) {
            return -1;
        }

        stack.delete(layer - 1);

        int position = stack.get(layer, -1);
        // One entry left means this layer is the last: the pending arguments go to the target
        // fragment, merged into its existing arguments or set when it has none.
        if (1 == stack.size()) {
            stack.delete(layer);
            Bundle args = getRoot().pendingArgs;
            if (args != null) {
                Fragment fragment = getAdapterFragment(adapter, position);
                if (fragment != null) {
                    Bundle tofill = (Bundle) args.clone();
                    if (tofill != null) {
                        Bundle fill = fragment.getArguments();
                        // setArguments is not allowed once state is saved, so only an existing
                        // bundle can be filled then.
                        if (fragment.isStateSaved()) {
                            if (fill == null) {
                                Log.w(TAG, "fragment's state has already been saved not allow setArguments");
                            } else {
                                fill.putAll(tofill);
                            }
                        } else {
                            if (fill == null) {
                                fragment.setArguments(tofill);
                            } else {
                                fill.putAll(tofill);
                            }
                        }
                    }
                    // Cleared once a target fragment exists, even when the arguments could not be
                    // applied, so they are delivered at most once.
                    getRoot().pendingArgs = null;
                }
            }
        }

        // A missing entry reads as -1 and also lands here, clearing the stack to stop the walk.
        if (position < 0 || tabs.size() <= position) {
            Log.w(TAG, "Bad position tabs size: " + tabs.size() + " position: " + position);
            // bad position stop restore
            stack.clear();
            return -1;
        }

        // Shadows the field with the chosen tab's children. A leaf tab passes any deeper entries
        // to its fragment when it implements TabStateRestorable.
        ArrayList<TabSpec> tabs = this.tabs.get(position).getChildren();
        if (tabs == null || tabs.size() == 0) {
            // Entries beyond this layer's own: stack {1:3, 2:1, 3:4} at layer 1 gives count 2 and
            // nextLayers [1, 4].
            int count = stack.size() - 1;
            if (count > 0) {
                int nextLayers[] = new int[count];
                for (int i = 0; i < nextLayers.length; i++) {
                    // A missing key reads as 0 here, since no default is given.
                    nextLayers[i] = stack.get(layer + i + 1);
                }
                // Cleared before the handoff; the deeper indices now live only in nextLayers.
                stack.clear();
                Fragment fragment = getAdapterFragment(adapter, position);
                if (fragment instanceof TabStateRestorable && nextLayers.length != 0) {
                    TabStateRestorable restorable = (TabStateRestorable) fragment;
                    Bundle args = getRoot().pendingArgs;
                    if (args != null) {
                        args = (Bundle) args.clone();
                        // reset global pending arguments
                        getRoot().pendingArgs = null;
                    }
                    // A fragment not yet added gets one immediate attempt; if it is added or that
                    // attempt returns false, it is restored now when resumed, or later through a
                    // TabLifecycleObserver otherwise.
                    if (fragment.isAdded() || !restorable.restoreTabState(args, nextLayers)) {
                        if (fragment.isResumed()) {
                            restorable.restoreTabState(args, nextLayers);
                        } else {
                            // defer restoring through a lifecycle observer
                            Lifecycle lifecycle = fragment.getLifecycle();
                            lifecycle.addObserver(new TabLifecycleObserver(this, lifecycle, restorable, args, nextLayers));
                        }
                    }
                }
            }
        }

        return position;
    }

    /**
     * Descends through nested hosts to the fragment actually shown; returns null before any tab is
     * shown, since position -1 or a null adapter resolves to no fragment.
     */
    public Fragment getCurrentFragment() {
        final Fragment child = getAdapterFragment(adapter, showingPosition);
        if (child instanceof TabHostFragment) {
            return ((TabHostFragment) child).getCurrentFragment();
        }
        return child;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Saved state wins over arguments. The saved selection goes to restoredPosition because
        // showingPosition must start at -1, otherwise the first selectTab would return early
        // without switching content.
        if (bundle != null) {
            layer = bundle.getInt("layer");
            tabs = bundle.getParcelableArrayList("tabs");
            position = bundle.getInt("position");
            restoredPosition = bundle.getInt("showingPosition");
        } else {
            tabs = requireArguments().getParcelableArrayList("tabs");
            layer = requireArguments().getInt("layer");
            position = requireArguments().getInt("position");
        }
        super.onCreate(bundle);
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabCreate(layer, bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            view = tabListener.onTabCreateView(layer, position, inflater, container, savedInstanceState);
        }
        // Whichever view is returned, onViewCreated looks up the strip and content ids in it.
        if (view == null) {
            view = inflater.inflate(TabResLayouts.tab_host, container, false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabDestroy(layer);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabDestroyView(layer);
        }
    }

    @Override
    public void onPause() {
        // Cleared first so restoreTabStack stops selecting as soon as pausing begins.
        resumed = false;
        super.onPause();
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabPause(layer);
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();

        // Tabs are built on the first resume only, so later resumes add no duplicate tab views.
        if (!tabsCreated) {
            getView();
            setupTabs();
            tabsCreated = true;
        }

        // the restored position is used only once
        int position = restoredPosition;
        if (position != -1) {
            restoredPosition = -1;
        } else {
            position = showingPosition;
        }
        position = Math.max(position, 0);

        int pending = popPendingPosition();
        // Reselecting the shown tab returns true with no work. Only a refused pending entry clears
        // the stack, so deeper layers ignore it; a refused default leaves the stack as is.
        if (!selectTab(pending != -1 ? pending : position) && pending != -1) {
            // clean stack on fail
            getRoot().positionStack.clear();
        }
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabResume(layer);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the keys onCreate reads back.
        outState.putParcelableArrayList("tabs", tabs);
        outState.putInt("layer", layer);
        outState.putInt("position", position);
        outState.putInt("showingPosition", showingPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabStart(layer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabStop(layer);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both ids must exist in the view; setupTabs and selectTab use these fields without null
        // checks.
        tabStrip = view.findViewById(TabResIds.tab_strip);
        contentContainer = view.findViewById(TabResIds.tab_content);
        TabEventListener tabListener = getTabCallbacks();
        if (tabListener != null) {
            tabListener.onTabViewCreated(layer, view, savedInstanceState);
        }
    }

    @Override
    public final RootFragment getRoot() {
        return layer != 0 ? ((TabHostFragment) getParentFragment()).getRoot() : (RootFragment) this;
    }


    /**
     * Drives a plain container with fragment transactions instead of a ViewPager: switchTo calls
     * startUpdate, instantiateItem, setPrimaryItem and finishUpdate in turn. The methods share one
     * transaction begun on demand and committed in finishUpdate; the primary fragment is shown and
     * RESUMED, while the previous primary is hidden and capped at STARTED.
     */
    public static class TransactionTabAdapter extends PagerAdapter {
        public final FragmentManager tabManager;

        public final List<TabSpec> tabs;

        /**
         * Begun on demand by any method and committed only in finishUpdate; null between update
         * cycles.
         */
        public FragmentTransaction transaction = null;
        /**
         * Cache by position, sized to the tab count, which getCount returns.
         */
        public final Fragment[] fragments;

        public Fragment primaryFragment = null;

        public static String tagFor(int viewId, long id) {
            return makeTag(viewId, id);
        }

        public static String makeTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        public TransactionTabAdapter(FragmentManager fm, List<TabSpec> tabs) {
            this.tabManager = fm;
            this.tabs = tabs;
            fragments = new Fragment[tabs.size()];
        }

        /**
         * Returns the cached fragment or resolves one: a fragment in the manager under the spec's
         * data tag is reused when its class matches the spec, removed in the pending transaction
         * when it does not, and otherwise a new one is made with the spec's arguments. A position
         * outside the tab count throws ArrayIndexOutOfBoundsException.
         */
        public Fragment getFragment(int position) {
            Fragment fragment = fragments[position];
            if (fragment == null) {
                TabSpec tab = tabs.get(position);
                Fragment shadowFragment = tabManager.findFragmentByTag((String) tab.getData());
                if (shadowFragment != null
                        && tab.getFragmentClass() != shadowFragment.getClass()) {
                    // replace fragment as new class
                    if (transaction == null) {
                        transaction = tabManager.beginTransaction();
                    }
                    transaction.remove(shadowFragment);
                } else {
                    // use previous fragment
                    fragment = shadowFragment;
                }

                if (fragment == null) {
                    try {
                        // Class.newInstance needs an accessible no-argument constructor; a failure
                        // is rethrown as IllegalArgumentException.
                        fragment = (Fragment) tab.getFragmentClass().newInstance();
                        fragment.setArguments(tab.getArguments());
                        fragments[position] = fragment;
                    } catch (IllegalAccessException | java.lang.InstantiationException e) {
                        throw new IllegalArgumentException(tab.getFragmentClass().getName() + "not new instance");
                    }
                } else {
                    fragments[position] = fragment;
                }
            }
            return fragment;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // The container id is part of every fragment tag and is the add target, so a container
            // without one is rejected.
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("FrameLayout with adapter " + this + " requires a view id");
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (this.transaction == null) {
                this.transaction = this.tabManager.beginTransaction();
            }

            String tag = makeTag(container.getId(), (long) position);

            Fragment fragment = this.tabManager.findFragmentByTag(tag);
            if (fragment != null) {
                this.transaction.attach(fragment);
            } else {
                fragment = getFragment(position);
                this.transaction.add(container.getId(), fragment, makeTag(container.getId(), position));
            }

            if (fragment != this.primaryFragment) {
                fragment.setMenuVisibility(false);
                this.transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }

            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            Fragment fragment = (Fragment) object;
            if (this.transaction == null) {
                this.transaction = this.tabManager.beginTransaction();
            }
            // Detaches rather than removes, so the fragment stays in the manager under its tag for
            // a later attach.
            this.transaction.detach(fragment);
            if (fragment == this.primaryFragment) {
                this.primaryFragment = null;
            }
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (primaryFragment != null) {
                if (transaction == null) {
                    transaction = tabManager.beginTransaction();
                }
                transaction.hide(primaryFragment);
            }

            Fragment fragment = (Fragment) object;
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    if (transaction == null) {
                        transaction = tabManager.beginTransaction();
                    }
                    transaction.setMaxLifecycle(primaryFragment, Lifecycle.State.STARTED);
                }

                fragment.setMenuVisibility(true);
                if (transaction == null) {
                    transaction = tabManager.beginTransaction();
                }
                transaction.show(fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
                primaryFragment = fragment;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((Fragment)object).getView() == view;
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            if (transaction != null) {
                // Runs the transaction synchronously and does not throw when state has already
                // been saved; the field is reset so the next cycle begins a fresh transaction.
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; fragments are found again by tag through the fragment
            // manager.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}
    }

    public static class UnsupportedTabAdapter extends PagerAdapter {

        public Fragment primaryFragment;

        @Override
        public void startUpdate(ViewGroup container) {
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("FrameLayout with adapter " + this + " requires a view id");
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            throw null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            Fragment fragment = (Fragment) object;
            throw null;
        }

        @Override
        public int getCount() {
            throw null;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (primaryFragment != null) {
                throw null;
            }

            Fragment fragment = (Fragment) object;
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    throw null;
                }

                fragment.setMenuVisibility(true);
                throw null;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
        }

        @Override
        public Parcelable saveState() {
            throw null;
        }

        @Override
        public void restoreState(Parcelable objectBundle, ClassLoader parcelable) {
            if (objectBundle != null) {
                Bundle bundle = (Bundle) objectBundle;
                bundle.setClassLoader(parcelable);
                bundle.getParcelableArray("states");
                throw null;
            }
        }
    }

    /**
     * ViewPager adapter that may destroy off-screen pages and lets FragmentStatePagerAdapter save
     * their state; behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the current page
     * is resumed. The fragments array caches instances by position.
     */
    public static class StateTabAdapter extends FragmentStatePagerAdapter {

        public final FragmentManager fragmentManager;
        public final List<TabSpec> tabs;

        public final Fragment[] fragments;  // nullable


        public StateTabAdapter(FragmentManager fm, List<TabSpec> tabs) {
            super(fm, 1);
            this.fragmentManager = fm;
            this.tabs = tabs;
            fragments = new Fragment[tabs.size()];
        }

        @Override
        public Fragment getItem(int position) {
            // Creates and caches one fragment per position from the spec's class and arguments.
            Fragment fragment = fragments[position];
            if (fragment == null) {
                TabSpec tab = tabs.get(position);
                try {
                    fragment = (Fragment) tab.getFragmentClass().newInstance();
                    fragment.setArguments(tab.getArguments());
                    fragments[position] = fragment;
                } catch (IllegalAccessException | java.lang.InstantiationException e) {
                    throw new IllegalArgumentException(tab.getFragmentClass().getName() + "not new instance");
                }
            }
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Dropping the cached instance makes the next getItem build a new fragment, to which
            // the superclass applies the saved state.
            fragments[position] = null;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void restoreState(Parcelable objectBundle, ClassLoader parcelable) {
            // After the superclass restores its fragments, the cache is rebuilt from the same
            // bundle, whose keys it wrote as f plus the position, so f2 fills fragments[2].
            super.restoreState(objectBundle, parcelable);
            if (objectBundle != null) {
                Arrays.fill(fragments, null);
                Bundle bundle = (Bundle) objectBundle;
                bundle.setClassLoader(parcelable);

                for (String key : bundle.keySet()) {
                    if (key.startsWith("f")) {
                        int index = Integer.parseInt(key.substring(1));
                        Fragment fragment = fragmentManager.getFragment(bundle, key);
                        if (fragment != null) {
                            fragments[index] = fragment;
                        } else {
                            Log.w(TAG, "Bad fragment at key " + key);
                        }
                    }
                }
            }
        }
    }

    /**
     * ViewPager adapter that keeps every visited page: destroyItem does nothing, so pages stay
     * attached once created. Behavior 1 resumes only the current page.
     */
    public static class LazyTabAdapter extends FragmentPagerAdapter {

        public final FragmentManager fragmentManager;
        public final List<TabSpec> tabs;

        public final Fragment[] fragments;  // nullable

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns the fragment as it is when its view is already in the container, skipping
            // the superclass's attach step for a page that was never detached.
            final Fragment fragment = getItem(position);
            for (int i = 0; i < container.getChildCount(); i++) {
                if (super.isViewFromObject(container.getChildAt(i), fragment)) {
                    return fragment;
                }
            }
            return super.instantiateItem(container, position);
        }

        public LazyTabAdapter(FragmentManager fm, List<TabSpec> tabs) {
            super(fm, 1);
            this.fragmentManager = fm;
            this.tabs = tabs;
            fragments = new Fragment[tabs.size()];
        }

        @Override
        public Fragment getItem(int position) {
            // Prefers the cached fragment, then one found in the manager under the spec's data
            // tag, so a fragment the system recreated is reused rather than duplicated; only then
            // builds a new one.
            Fragment fragment = fragments[position];
            if (fragment == null) {
                fragment = fragmentManager.findFragmentByTag((String) tabs.get(position).getData());
                if (fragment == null) {
                    final TabSpec tab = tabs.get(position);
                    try {
                        fragment = (Fragment) tab.getFragmentClass().newInstance();
                        fragment.setArguments(tab.getArguments());
                        fragments[position] = fragment;
                    } catch (IllegalAccessException | java.lang.InstantiationException e) {
                        throw new IllegalArgumentException(tab.getFragmentClass().getName() + "not new instance");
                    }
                } else {
                    fragments[position] = fragment;
                }
            }
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // pages are never destroyed
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return super.isViewFromObject(view, object);
        }
    }
}
