/*
 * A TabHostFragment that adds nothing to its base class except a lifecycle callback that ignores
 * every event.
 */
package com.briterel.tab;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.TabHostFragment;

public final class EmptyTabFragment extends TabHostFragment implements LifecycleEventObserver {

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    }
}
