/*
 * Parcelable key/value pair. The constructor reads value then key, the same order writeToParcel
 * writes them, so the two must stay in step.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardList implements Parcelable {

    public String value;
    public String key;

    public AwardList(Parcel in) {
        value = in.readString();
        key = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a parcel.
     */
    public static final Creator<AwardList> CREATOR = new Creator<AwardList>() {
        @Override
        public AwardList createFromParcel(Parcel in) {
            return new AwardList(in);
        }

        @Override
        public AwardList[] newArray(int size) {
            return new AwardList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(value);
        parcel.writeString(key);
    }
}
