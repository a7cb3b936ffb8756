package com.briterel.tab;

import android.os.Bundle;

import unnamed.TabHostFragment;
import unnamed.TabStateRestorable;
import unnamed.te;
import unnamed.ue;
import unnamed.we;

public class TabLifecycleObserver implements ue {

    public final te lifecycle;
    public final TabStateRestorable tabLayer;
    public final Bundle savedState;
    public final int[] layerIndices;

    public TabLifecycleObserver(TabHostFragment fragment, te lifecycle, TabStateRestorable ref, Bundle savedState, int[] layerIndices) {
        this.lifecycle = lifecycle;
        this.tabLayer = ref;
        this.savedState = savedState;
        this.layerIndices = layerIndices;
    }

    @Override
    public void e(we source, te.b event) {
        if(event == te.b.ON_RESUME){
            lifecycle.c(this);
            tabLayer.restoreState(savedState, layerIndices);
        } else {
            if (event == te.b.ON_DESTROY){
                lifecycle.c(this);
            }
        }
    }
}
