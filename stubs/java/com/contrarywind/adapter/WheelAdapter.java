// Stand-in for contrarywind's Android-PickerView WheelView adapter (com.contrarywind:wheelview is not served by the
// registry here). Only the members the app calls.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
