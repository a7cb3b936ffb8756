/*
 * Carries one income or settlement record, held mostly as strings and with two nested lists, and
 * lets Android pass it through a Parcel. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is what the platform calls to
 * rebuild instances.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Income implements Parcelable {
    public  String             baseIncome;
    public  String             baseName;
    public  String             commissionDate;
    public  String             effectDate;
    public  String             id;
    public  String             income;
    public  String             rankName;
    public  String             settlementStatus;
    public  int                settlementType;
    public  String             totalIncome;
    public  String             totalPrice;
    public  String             totalTaxIncome;
    public  String             personalTax;
    public  int                totalNumber;
    public  List<BaseSettlement> baseList;
    public  List<AwardList>      awardList;

    /**
     * Reads must mirror writeToParcel exactly: eight strings, an int, four strings, an int, then
     * the two lists. Inserting or moving a single read shifts every later value into the wrong
     * field.
     */
    public Income(Parcel in) {
        baseIncome = in.readString();
        baseName = in.readString();
        commissionDate = in.readString();
        effectDate = in.readString();
        id = in.readString();
        income = in.readString();
        rankName = in.readString();
        settlementStatus = in.readString();
        settlementType = in.readInt();
        totalIncome = in.readString();
        totalPrice = in.readString();
        totalTaxIncome = in.readString();
        personalTax = in.readString();
        totalNumber = in.readInt();
        // If a null list was written, createTypedArrayList returns null, so baseList and awardList
        // can come back null rather than empty.
        baseList = in.createTypedArrayList(BaseSettlement.CREATOR);
        awardList = in.createTypedArrayList(AwardList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseIncome);
        dest.writeString(baseName);
        dest.writeString(commissionDate);
        dest.writeString(effectDate);
        dest.writeString(id);
        dest.writeString(income);
        dest.writeString(rankName);
        dest.writeString(settlementStatus);
        dest.writeInt(settlementType);
        dest.writeString(totalIncome);
        dest.writeString(totalPrice);
        dest.writeString(totalTaxIncome);
        dest.writeString(personalTax);
        dest.writeInt(totalNumber);
        dest.writeTypedList(baseList);
        dest.writeTypedList(awardList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Income> CREATOR = new Creator<Income>() {
        @Override
        public Income createFromParcel(Parcel in) {
            return new Income(in);
        }

        @Override
        public Income[] newArray(int size) {
            return new Income[size];
        }
    };


}
