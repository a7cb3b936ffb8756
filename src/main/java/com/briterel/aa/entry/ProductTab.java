/*
 * A product category tree node with code, id and name plus child nodes, made Parcelable so a whole
 * tree can be passed between components.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductTab implements Parcelable {
    public String code;

    public String id;

    public String name;

    public ArrayList<ProductTab> children;

    /**
     * Reads id, code, name and then the children. This must match the order in writeToParcel,
     * which differs from the field declaration order. Because the method is public, it can also
     * refill an existing instance.
     */
    public void readFromParcel(Parcel source) {
        id = source.readString();
        code = source.readString();
        name = source.readString();
        children = source.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeTypedList(children);
    }

    public static final Creator<ProductTab> CREATOR = new Creator<ProductTab>() {
        @Override
        public ProductTab createFromParcel(Parcel source) {
            // Built with the default constructor and then filled, so every nested child is
            // restored through this same path.
            ProductTab tab = new ProductTab();
            tab.readFromParcel(source);
            return tab;
        }

        @Override
        public ProductTab[] newArray(int size) {
            return new ProductTab[size];
        }
    };
}
