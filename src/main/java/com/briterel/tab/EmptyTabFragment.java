package com.briterel.tab;

import unnamed.TabHostFragment;
import unnamed.te;
import unnamed.ue;
import unnamed.we;

public final class EmptyTabFragment extends TabHostFragment implements ue {

    @Override
    public void e(we source, te.b event) {
    }
}
