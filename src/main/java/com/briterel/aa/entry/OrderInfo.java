/*
 * Represents one row of an order list, with status codes, amounts, product data and a list of
 * per-product entries. check() accepts the row whenever productItems is non-null. setParent hands
 * the row and its parent to CheckableHelper.bindParent. The whole row, including its Product list,
 * can be written to and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor
 * walk the same 36 values in the same order, which differs from the field declaration order, so
 * both methods must be edited together.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.CheckableHelper;
import unnamed.CheckableEntity;

///  订单列表数据结构

public class OrderInfo implements CheckableEntity, Parcelable {
	public String auditOrder;
	public String createTime;
	public String fee;
	public String insuranceName;
	public String manualUrl;
	public String mechanShortName;
	public int    orderMechanLevel;
	public String orderNo;
	public int    orderStatus;
	public int    policyStatus;
	public int    multiplePolicys;
	public String payUrl;
	public String policyId;
	public String policyNo;
	public String holderName;
	public String productName;
	public String refundTime;
	public String remaTime;
	public String returnVisitStatus;
	public String statusDesc;

	public String productDesc;
	public int    orderType;
	public String profile;
	public String productUrl;
	public String shortImg;
	public String productImg;
	public int    checkInsuranceStatus;
	public String income;
	public String manualStatus;
	public float  totalIncomes;
	public int    url;
	public int    shareFlag;
	public String hesitateStatus;
	public String                   salesmanName;
	public String                   uberFlag;
	public ArrayList<Product> productItems;

	/**
	 * Returns true for any non-null productItems, even an empty list. A row parcelled with a null
	 * list comes back with null and fails this check.
	 */
	@Override
	public boolean check() {
		return productItems != null;
	}

	/**
	 * Per-product entry of ten strings, parcelled in declaration order and rebuilt through CREATOR
	 * by createTypedArrayList.
	 */
	public static class Product implements Parcelable {
		public String activityName;
		public String commissionRate;
		public String commissionVal;
		public String fee;
		public String incomes;
		public String name;
		public String policyStatus;
		public String policyStatusDesc;
		public String subsidyCommissionVal;
		public String subsidyIncomes;

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.activityName);
			dest.writeString(this.commissionRate);
			dest.writeString(this.commissionVal);
			dest.writeString(this.fee);
			dest.writeString(this.incomes);
			dest.writeString(this.name);
			dest.writeString(this.policyStatus);
			dest.writeString(this.policyStatusDesc);
			dest.writeString(this.subsidyCommissionVal);
			dest.writeString(this.subsidyIncomes);
		}

		/**
		 * Required because the Parcel constructor removes the implicit no-argument constructor.
		 */
		public Product() {
		}

		public Product(Parcel in) {
			this.activityName = in.readString();
			this.commissionRate = in.readString();
			this.commissionVal = in.readString();
			this.fee = in.readString();
			this.incomes = in.readString();
			this.name = in.readString();
			this.policyStatus = in.readString();
			this.policyStatusDesc = in.readString();
			this.subsidyCommissionVal = in.readString();
			this.subsidyIncomes = in.readString();
		}

		public static final Creator<Product> CREATOR = new Creator<Product>() {
			@Override
			public Product createFromParcel(Parcel source) {
				return new Product(source);
			}

			@Override
			public Product[] newArray(int size) {
				return new Product[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}

	@Override
	public void setParent(Object parent) {
		CheckableHelper.bindParent(this, parent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here differs from the declarations: for example, totalIncomes follows
	 * returnVisitStatus and remaTime comes after manualStatus. The constructor mirrors this exact
	 * sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.auditOrder);
		dest.writeString(this.createTime);
		dest.writeString(this.fee);
		dest.writeString(this.insuranceName);
		dest.writeString(this.manualUrl);
		dest.writeString(this.mechanShortName);
		dest.writeInt(this.orderMechanLevel);
		dest.writeString(this.orderNo);
		dest.writeInt(this.orderStatus);
		dest.writeInt(this.policyStatus);
		dest.writeInt(this.multiplePolicys);
		dest.writeString(this.payUrl);
		dest.writeString(this.policyId);
		dest.writeString(this.policyNo);
		dest.writeString(this.holderName);
		dest.writeString(this.productName);
		dest.writeString(this.refundTime);
		dest.writeString(this.returnVisitStatus);
		dest.writeFloat(this.totalIncomes);
		dest.writeString(this.manualStatus);
		dest.writeString(this.remaTime);
		dest.writeString(this.profile);
		dest.writeString(this.productUrl);
		dest.writeString(this.shortImg);
		dest.writeString(this.statusDesc);
		dest.writeInt(this.checkInsuranceStatus);
		dest.writeString(this.income);
		dest.writeString(this.productDesc);
		dest.writeString(this.productImg);
		// writeTypedList writes the element count and then each element's own fields, without
		// class names. A null list is written as a count of -1.
		dest.writeTypedList(this.productItems);
		dest.writeInt(this.orderType);
		dest.writeInt(this.url);
		dest.writeInt(this.shareFlag);
		dest.writeString(this.hesitateStatus);
		dest.writeString(this.salesmanName);
		dest.writeString(this.uberFlag);
	}

	/**
	 * Empty constructor for building rows without a Parcel. Reference fields start null and
	 * numeric ones start at 0.
	 */
	public OrderInfo() {
	}

	/**
	 * Mirrors writeToParcel value for value. Reading a float where an int was written, or skipping
	 * one value, would shift every later field.
	 */
	public OrderInfo(Parcel in) {
		this.auditOrder = in.readString();
		this.createTime = in.readString();
		this.fee = in.readString();
		this.insuranceName = in.readString();
		this.manualUrl = in.readString();
		this.mechanShortName = in.readString();
		this.orderMechanLevel = in.readInt();
		this.orderNo = in.readString();
		this.orderStatus = in.readInt();
		this.policyStatus = in.readInt();
		this.multiplePolicys = in.readInt();
		this.payUrl = in.readString();
		this.policyId = in.readString();
		this.policyNo = in.readString();
		this.holderName = in.readString();
		this.productName = in.readString();
		this.refundTime = in.readString();
		this.returnVisitStatus = in.readString();
		this.totalIncomes = in.readFloat();
		this.manualStatus = in.readString();
		this.remaTime = in.readString();
		this.profile = in.readString();
		this.productUrl = in.readString();
		this.shortImg = in.readString();
		this.statusDesc = in.readString();
		this.checkInsuranceStatus = in.readInt();
		this.income = in.readString();
		this.productDesc = in.readString();
		this.productImg = in.readString();
		// createTypedArrayList reads the count and builds each element with Product.CREATOR. It
		// returns null for the -1 count written for a null list.
		this.productItems = in.createTypedArrayList(OrderInfo.Product.CREATOR);
		this.orderType = in.readInt();
		this.url = in.readInt();
		this.shareFlag = in.readInt();
		this.hesitateStatus = in.readString();
		this.salesmanName = in.readString();
		this.uberFlag = in.readString();
	}

	/**
	 * Entry point Android uses to rebuild a row; createFromParcel delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel source) {
			return new OrderInfo(source);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
