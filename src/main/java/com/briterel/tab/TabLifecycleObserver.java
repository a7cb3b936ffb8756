/*
 * Defers a tab-state restore until the observed lifecycle reaches ON_RESUME, then calls
 * restoreTabState with the stored bundle and layer indices. The observer unregisters itself on
 * that first resume, or on ON_DESTROY without restoring. Either way it acts at most once.
 */
package com.briterel.tab;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.TabHostFragment;
import unnamed.TabStateRestorable;

public class TabLifecycleObserver implements LifecycleEventObserver {

    public final Lifecycle lifecycle;
    public final TabStateRestorable tabLayer;
    public final Bundle savedState;
    public final int[] layerIndices;

    public TabLifecycleObserver(TabHostFragment fragment, Lifecycle lifecycle, TabStateRestorable ref, Bundle savedState, int[] layerIndices) {
        this.lifecycle = lifecycle;
        this.tabLayer = ref;
        this.savedState = savedState;
        this.layerIndices = layerIndices;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if(event == Lifecycle.Event.ON_RESUME){
            // Unregistering happens before the restore, so no later event can trigger it a second
            // time.
            lifecycle.removeObserver(this);
            tabLayer.restoreTabState(savedState, layerIndices);
        } else {
            if (event == Lifecycle.Event.ON_DESTROY){
                lifecycle.removeObserver(this);
            }
        }
    }
}
