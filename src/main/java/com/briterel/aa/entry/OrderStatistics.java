/*
 * Holds order totals (income, order count and total fee) as three strings. They are parcelled in
 * the order incomes, ordersNum, totalFee, and the Parcel constructor reads them back in that same
 * order.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatistics implements Parcelable {
    public String incomes;
    public String ordersNum;
    public String totalFee;

    /**
     * No-argument constructor for building an instance directly; all three fields start null.
     */
    public OrderStatistics() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(incomes);
        parcel.writeString(ordersNum);
        parcel.writeString(totalFee);
    }

    public OrderStatistics(Parcel in) {
        this.incomes = in.readString();
        this.ordersNum = in.readString();
        this.totalFee = in.readString();
    }

    public static final Creator<OrderStatistics> CREATOR = new Creator<OrderStatistics>() {
        @Override
        public OrderStatistics createFromParcel(Parcel source) {
            return new OrderStatistics(source);
        }

        @Override
        public OrderStatistics[] newArray(int size) {
            return new OrderStatistics[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
