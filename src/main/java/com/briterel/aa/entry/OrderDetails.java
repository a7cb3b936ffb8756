/*
 * Models the detail of a single order: the holder, insured people, beneficiaries, commission
 * breakdowns and privilege lists, with int codes for order status, policy status and order type.
 * As a CheckableEntity, check() accepts the detail whenever a holder is present. setParent passes
 * this object and its parent to CheckableHelper.bindParent. Insured turns its string policy status
 * into an int with a fallback value. Interest is the only nested type that can be written to a
 * Parcel.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.CheckableHelper;
import unnamed.CheckableEntity;

public class OrderDetails implements CheckableEntity {

	public Applicant holder;
	public List<Insured> insuresList;
    public List<Commission>	           commissions;
    /**
     * 被保人自定义字段,当orderType=12(九九保) 时显示
     */
    public List<Beneficiary> beneficiaryList;
    /**
     * 保单状态 保单状态 1.未承保 2.承保中(出单失败) 3.承保中(等待结果) 4.承保中(出单成功) 5.航空异常 6.支付超时
     * 7.拒保 8.承保成功 9.订单失效
     */
    public int               policyStatus;
    /**
     * 订单状态 1.未付款 2.已付款 3.已退款 4.航空延误
     */
    public int               orderStatus;

    public int checkInsuranceStatus;

	public String            url;
	public String            payUrl;
	public String            manualUrl;
	public int               shareFlag;
	/**
     * 订单类型 0:普通订单; 1:车险订单; 2:我的客户端订单; 3:大病保险客户端订单
     * 订单类型(飞卓只新增 7 飞卓(微商城)订单) 订单类型(微源只新增 8 微源)
     */
    public int               orderType;
    public int               payType;
	
	public String productImg;
	public String productName;
	public String fee;
	public String createTime;
	public String orderNo;
	/** 保险期限 */
	public String effectiveDate;
	/** 失效期限 */
	public String expirationDate;
	/**
     * 保单状态，九九保使用该字段,仅点击保单详情分享时才会返回
     */
    public int    effectStatus;
    public int    beneficiaryType;
    public String profile;
    public String endTime;
    public String companyName;
    public String payLimit;
    public String             productDesc;

    /**
     * 保单编号，仅订单状态是保单状态是已承保时才会有
     */
    public String policyNo;

    /**
     *
     * 特权列表
     */
    public List<InterestData> rightList;


    /**
     * Returns true whenever holder is non-null, whether or not insuresList, beneficiaryList or the
     * status codes are filled in.
     */
    @Override
	public boolean check() {
		return holder != null;
	}

	/**
	 * Returns the list field itself rather than a copy, so the result may be null and changes made
	 * through it alter this object; getInsureds behaves the same way.
	 */
	public List<Beneficiary> getBeneficiary() {
		return beneficiaryList;
	}

	public List<Insured> getInsureds() {
		return insuresList;
	}

	@Override
	public void setParent(Object parent) {
		CheckableHelper.bindParent(this, parent);
	}

	/**
	 * Holder data as public strings. Masked and plain variants, such as cardNumberMask and
	 * cardNumber, are separate fields, and nothing here derives one from the other.
	 */
	public static class Applicant {
		public String birthday;
		public String type;
		public String email;
		public String cardEndDate;
		public String cardLongTerm;
		public String cardType;
		public String name;
		public String cardNumberMask;
		public String income;
		public String areaMask;
		public String addressMask;
		public String area;
		public String mobileMask;
		public String address;
		public String areaKms;
		public String relationToHolder;
		public String cardNumber;
		public String mobile;
		public String exemption;
		public String emailKms;
		public String cardStartDate;
		public String chineseResident;
		public String cardNegative;
		public String cardPositive;
		public String addressKms;
		public String areaCode;
		public String occupation;
		public String emailMask;
		public String sex;

		/**
		 * Explicit no-argument constructor that leaves every field null.
		 */
		public Applicant() {

		}
	}

	public static class Insured {
		public String cardEndDate;
		public String           relationToHolder;
		public String           cardType;

		/**
		 * 航意险:<br>
		 * 1:在途未出行,2:在途已出行,3:已行程结束 联网险:<br>
		 * 13:投保完成,14:已退保
		 */
		public String policyStatus;

		/**
		 * Parses the string status code, so "13" returns 13. Any parse failure returns -999, a
		 * value outside the listed codes; that includes null, an empty string, "abc" and " 13"
		 * with a leading space.
		 */
		public int getPolicyStatus() {
			try {
				return Integer.parseInt(policyStatus);
			} catch (Exception e) {
				return -999;
			}
		}

        public String  address;
        public String  income;
        public String  area;
        public String  policyNo;
        public String  cardNegative;
        public String md5CardNumber;
        public String cardLongTerm;
        public String cardNumberMask;
        public String  cardNumber;
        public String  mobile;
        public String height;
        public String weight;
        public String  name;
        public String  birthday;
        public String  chineseResident;
        public String sex;
        public String  email;
        public String  cardStartDate;
        public String cardPositive;
        public String  type;

    }

    /**
     * Commission summary: a total kept as a string plus per-item entries. The total is not summed
     * from the items here.
     */
    public static class Commission {
		/** 所有佣金合计 */
		public String totalIncomes;
		/** 佣金明细 */
		public List<CommissionChild> items;
	}

	public static class CommissionChild {
		/** 险种名称 */
		public String name;
		/** 险种佣金 */
		public String income;
	}

	/**
	 * Beneficiary data, with every value, including rate and fee, kept as an unparsed string.
	 */
	public static class Beneficiary {
		public String cardNumber;
		public String weight;
		public String rate;
		public String name;
		public String relationToHolder;
		public String mobile;
		public String cardType;
		public String income;
		public String area;
        public String  fee;
        public String height;
        public String type;

    }

    /**
     *
     * 特权显示
     */
    public static class InterestData{
        /**
         * OrderDetails.rightList is a list of these wrappers, each holding its own Interest list,
         * so privileges are nested two levels deep.
         */
        public ArrayList<Interest> rightList;
    }

    /**
     * One privilege entry whose seven strings are parcelled in declaration order, from
     * customerCardNo to rightValue.
     */
    public static class Interest implements Parcelable {

        public String  customerCardNo;
        public String  customerName;
        public String  describe;
        public String  rightId;
        public String  rightName;
        public String  rightType;
        public String  rightValue;


        public static final Creator<Interest> CREATOR = new Creator<Interest>() {
            @Override
            public Interest createFromParcel(Parcel source)                 { return new Interest(source); }

            @Override
            public Interest[] newArray(int size)                         { return new Interest[size]; }
        };

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument
         * constructor; it leaves all fields null.
         */
        public Interest() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(customerCardNo);
            parcel.writeString(customerName);
            parcel.writeString(describe);
            parcel.writeString(rightId);
            parcel.writeString(rightName);
            parcel.writeString(rightType);
            parcel.writeString(rightValue);
        }

        /**
         * Reads the seven strings in the same order writeToParcel wrote them. A different order
         * would put values into the wrong fields.
         */
        public Interest(Parcel parcel) {
            customerCardNo = parcel.readString();
            customerName = parcel.readString();
            describe = parcel.readString();
            rightId = parcel.readString();
            rightName = parcel.readString();
            rightType = parcel.readString();
            rightValue = parcel.readString();
        }

    }
}
