/*
 * Settlement record passed between Android components as a Parcelable, carrying ten string fields.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseSettlement implements Parcelable {
    public String userId;//用户id
    public String userName;//用户名称
    public String recommenderName;//推手名称
    public String commissionName;//薪酬项名称
    public String commission;
    public String totalCommission;//总薪酬
    public String batchNo;//结算批次
    public String ruleCode;//规则编码
    public String commissionValue;//结算薪酬
    public String conditions;//结算条件

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two places shifts every later value into the wrong
     * field.
     */
    public BaseSettlement(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        recommenderName = in.readString();
        commissionName = in.readString();
        commission = in.readString();
        totalCommission = in.readString();
        batchNo = in.readString();
        ruleCode = in.readString();
        commissionValue = in.readString();
        conditions = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(recommenderName);
        dest.writeString(commissionName);
        dest.writeString(commission);
        dest.writeString(totalCommission);
        dest.writeString(batchNo);
        dest.writeString(ruleCode);
        dest.writeString(commissionValue);
        dest.writeString(conditions);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild single objects through the Parcel constructor and to allocate
     * typed arrays.
     */
    public static final Creator<BaseSettlement> CREATOR = new Creator<BaseSettlement>() {
        @Override
        public BaseSettlement createFromParcel(Parcel in) {
            return new BaseSettlement(in);
        }

        @Override
        public BaseSettlement[] newArray(int size) {
            return new BaseSettlement[size];
        }
    };
}
