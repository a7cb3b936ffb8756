/*
 * Bundles a website header, a list of tabs, a list of content items and a two-int position into
 * one Parcelable. clone produces a deep copy by writing the whole object graph into a Parcel and
 * reading it back.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WebsitePreview implements Parcelable {
    public WebsiteInfo header;
    public ArrayList<WebsiteInfo.Tabbar> tabs;
    public ArrayList<WebsiteContent> content;
    /**
     * Starts as two zeros; writeIntArray and createIntArray keep its length across parceling.
     */
    public int position[] = new int[2];

    /**
     * Writes the object with writeParcelable, which stores its class name and fields. It then
     * rewinds and reads it back with the object's own class loader, so every nested object and
     * list is new. The result is cast unchecked to T, and the parcel is recycled in finally.
     */
    public static <T> T copy(Parcelable object) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(object, 0);
            // Without rewinding to 0, reading would begin at the end of the written data.
            parcel.setDataPosition(0);
            return parcel.readParcelable(object.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel below.
        dest.writeParcelable(this.header, flags);
        dest.writeTypedList(this.tabs);
        dest.writeTypedList(this.content);
        dest.writeIntArray(this.position);
    }

    public static final Creator<WebsitePreview> CREATOR = new Creator<WebsitePreview>() {
        @Override
        public WebsitePreview createFromParcel(Parcel source) {
            WebsitePreview preview = new WebsitePreview();
            preview.header = source.readParcelable(WebsiteInfo.class.getClassLoader());
            preview.tabs = source.createTypedArrayList(WebsiteInfo.Tabbar.CREATOR);
            preview.content = source.createTypedArrayList(WebsiteContent.CREATOR);
            preview.position = source.createIntArray();
            return preview;
        }

        @Override
        public WebsitePreview[] newArray(int size) {
            return new WebsitePreview[size];
        }
    };

    @Override
    public WebsitePreview clone() {
        return copy(this);
    }
}
