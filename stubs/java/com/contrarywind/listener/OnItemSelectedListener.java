// Stand-in for contrarywind's Android-PickerView WheelView listener (com.contrarywind:wheelview is not served by the
// registry here).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
