// Stand-in for com.weigan:loopview's OnItemSelectedListener (the library is not served by the registry here).
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
