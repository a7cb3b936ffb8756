/*
 * Describes one receipt picture by url and name, with a selection flag. It is parcelled as two
 * strings and one byte, and the Parcel constructor reads them back in that order.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电子发票图片
 */
public class OrderReceiptPicture implements Parcelable {

    public String url;
    public String name;
    public boolean isChoose;

    public OrderReceiptPicture(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(name);
        // The flag is written as 1 or 0, and the constructor treats any nonzero byte as true.
        parcel.writeByte((byte) (isChoose ? 1 : 0));
    }

    public static final Creator<OrderReceiptPicture> CREATOR = new Creator<OrderReceiptPicture>() {
        @Override
        public OrderReceiptPicture createFromParcel(Parcel source)            { return new OrderReceiptPicture(source); }

        @Override
        public OrderReceiptPicture[] newArray(int size)                    { return new OrderReceiptPicture[size]; }
    };

    public OrderReceiptPicture(Parcel in)   {
        this.url = in.readString();
        this.name = in.readString();
        this.isChoose = in.readByte() != 0;
    }
}
