/*
 * Describes a category tab that may hold child tabs, and passes the whole tree through a Parcel.
 * It writes id, name and platCode, then the children through the same CREATOR, so nesting of any
 * depth is read back recursively.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShareHelperTab implements Parcelable, Cloneable {

    public String id;// 分类的id
    public String name;// 分类的名称
    public String platCode;// 买量的id ,只有分类的话，这个为空
    public ArrayList<ShareHelperTab> children;// 存储二级分类产品

    public ShareHelperTab(Parcel in) {
        id = in.readString();
        name = in.readString();
        platCode = in.readString();
        // Each child is rebuilt by this class's own CREATOR, which calls this constructor again. A
        // null children list comes back as null.
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(platCode);
        dest.writeTypedList(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShareHelperTab> CREATOR = new Parcelable.Creator<ShareHelperTab>() {
        @Override
        public ShareHelperTab createFromParcel(Parcel in) {
            return new ShareHelperTab(in);
        }

        @Override
        public ShareHelperTab[] newArray(int size) {
            return new ShareHelperTab[size];
        }
    };

    /**
     * This is a shallow copy: the clone shares the same children ArrayList instance, so adding or
     * removing a child on one tab also shows up on the other.
     */
    @Override
    public ShareHelperTab clone() {
        try {
            ShareHelperTab newTab = (ShareHelperTab) super.clone();
            return newTab;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
