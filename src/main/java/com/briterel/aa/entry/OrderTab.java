/*
 * A tree node holding name, key and value strings plus child nodes of the same type, passed
 * between Android components as a Parcelable. The three strings and then the child list are
 * written and read in the same order, and the CREATOR rebuilds each child recursively through the
 * private Parcel constructor.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderTab implements Parcelable {
    public String name;
    public String key;
    public String value;
    public List<OrderTab> children;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(value);
        // A null child list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(children);
    }

    public OrderTab() {

    }

    public OrderTab(String name, String key, String value, List<OrderTab> children) {
        this.name = name;
        this.key = key;
        this.value = value;
        this.children = children;
    }

    private OrderTab(Parcel in) {

        name = in.readString();
        key = in.readString();
        value = in.readString();
        children = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<OrderTab> CREATOR = new Creator<OrderTab>() {
        @Override
        public OrderTab createFromParcel(Parcel in) {
            return new OrderTab(in);
        }

        @Override
        public OrderTab[] newArray(int size) {
            return new OrderTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
