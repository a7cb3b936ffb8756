/*
 * Holds a paged product listing: a token and a DataBean with size, total and a list of record
 * entries. Each record may carry a nested ProductBean with fuller product details. RecordsBean and
 * ProductBean implement Parcelable, so single entries can travel in an Android Parcel. Each
 * writeToParcel emits its fields in a fixed sequence, and the matching Parcel constructor reads
 * them back in exactly that sequence, so any added, removed or reordered field must be changed in
 * both places at once. MyProductList and DataBean themselves are not Parcelable.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Top-level wrapper with plain getters and setters. Both fields stay null until set, so callers
 * reading getData().records must check each step for null.
 */
public class MyProductList {

    /**
     * The getter returns this same object, so edits made through it change this instance.
     */
    private DataBean data;
    private String  token;

    public DataBean getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Page container with public fields and no logic. size and total are kept as strings, and
     * nothing here parses them or compares them against the length of records.
     */
    public static class DataBean {

        public String           size;
        /**
         * May be null or empty; nothing in this class creates the list.
         */
        public List<RecordsBean> records;
        public String           total;

        /**
         * One entry of the listing. Its Parcel form holds fourteen strings, the nested product,
         * two ints and the isChoose flag, with the product placed right after lowPrice.
         */
        public static class RecordsBean implements Parcelable {

            private String  shortMobImg;
            private String  apiUrl;
            private String  companyName;
            private String  id;
            private String  isHot;
            private String  lowPrice;
            private ProductBean product;
            private String  productId;
            private String  productName;
            private String  url;
            private String  type;
            private String  label;
            private String  profile;
            private String  name;
            /**
             * Both int counts default to 0 when never assigned, so 0 cannot be told apart from a
             * missing count.
             */
            private int     commissionNum;
            private int     subsidyCommissionNum;

            /**
             * Public, mutable and false by default. It is written last into the Parcel as one
             * byte, so its value survives a round trip.
             */
            public boolean isChoose = false;

            public int getCommissionNum() {
                return commissionNum;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getId() {
                return id;
            }

            /**
             * Only the exact string "1" yields true. TextUtils.equals treats null against "1" as
             * unequal, so null, "0", "true" or " 1" all give false.
             */
            public boolean getIsHot() {
                return TextUtils.equals(isHot, "1");
            }

            public String getLabel() {
                return label;
            }

            public String getLowPrice() {
                return lowPrice;
            }

            public String getName() {
                return name;
            }

            public ProductBean getProduct() {
                return product;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProfile() {
                return profile;
            }

            public String getShortMobImg() {
                return shortMobImg;
            }

            public int getSubsidyCommissionNum() {
                return subsidyCommissionNum;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            /**
             * The one setter on RecordsBean; within this class every other field is assigned only
             * by the Parcel constructor.
             */
            public void setType(String type) {
                this.type = type;
            }

            /**
             * Android locates this public static field by the name CREATOR when unparcelling.
             * createFromParcel delegates to the Parcel constructor, and newArray only allocates an
             * empty array of the requested size.
             */
            public static final Creator<RecordsBean> CREATOR                   = new Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel source)       { return new RecordsBean(source); }

                @Override
                public RecordsBean[] newArray(int size)                   { return new RecordsBean[size]; }
            };


            /**
             * This write sequence is the format. The Parcel constructor below reads the same
             * values in the same order, and any mismatch shifts every later read onto the wrong
             * field or type.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.shortMobImg);
                dest.writeString(this.apiUrl);
                dest.writeString(this.companyName);
                dest.writeString(this.id);
                dest.writeString(this.isHot);
                dest.writeString(this.lowPrice);
                // writeParcelable records the nested object's class name before its data. A null
                // product writes a null marker that readParcelable turns back into null, and flags
                // are passed through to the product's own write.
                dest.writeParcelable(this.product, flags);
                dest.writeString(this.productId);
                dest.writeString(this.productName);
                dest.writeString(this.url);
                dest.writeString(this.type);
                dest.writeString(this.label);
                dest.writeString(this.profile);
                dest.writeString(this.name);
                dest.writeInt(this.commissionNum);
                dest.writeInt(this.subsidyCommissionNum);
                // The boolean is stored as a byte, 1 for true and 0 for false.
                dest.writeByte((byte) (this.isChoose ? 1 : 0));
            }

            /**
             * Rebuilds an entry by reading in the exact order writeToParcel wrote: strings, then
             * the nested product, then two ints, then the flag byte.
             */
            public RecordsBean(Parcel in) {
                this.shortMobImg = in.readString();
                this.apiUrl = in.readString();
                this.companyName = in.readString();
                this.id = in.readString();
                this.isHot = in.readString();
                this.lowPrice = in.readString();
                // Passing the class loader of ProductBean lets readParcelable resolve the class
                // name that writeParcelable stored ahead of the product's fields.
                this.product = in.readParcelable(ProductBean.class.getClassLoader());
                this.productId = in.readString();
                this.productName = in.readString();
                this.url = in.readString();
                this.type = in.readString();
                this.label = in.readString();
                this.profile = in.readString();
                this.name = in.readString();
                this.commissionNum = in.readInt();
                this.subsidyCommissionNum = in.readInt();
                // Any nonzero byte reads as true, matching the 1 written for a chosen entry.
                this.isChoose = in.readByte() != 0;
            }

            /**
             * Returns 0 because nothing in the Parcel is a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Full product details nested in a record. All 23 fields are strings and go into the
             * Parcel in declaration order, from acceptInsuranceAge through commission. Setters
             * exist for the fields up to remark; in this class the rest are assigned only by the
             * Parcel constructor.
             */
            public static class ProductBean implements Parcelable {
                /**
                 * acceptInsuranceAge : string
                 * bannerImg : string
                 * companyCode : string
                 * companyLogo : string
                 * companyName : string
                 * coverAll : string
                 * goodnessSign : string
                 * guarateeLimit : string
                 * guarateeProfile : string
                 * isGift : string
                 * keyword : string
                 * mobileBannerImg : string
                 * name : string
                 * productCode : string
                 * profile : string
                 * remark : string
                 * shareImg : string
                 * shortImg : string
                 * shortMobImg : string
                 * showCommission : string
                 * subsidyCommission : string
                 * updateStatus : string
                 * commission : string
                 */

                private String acceptInsuranceAge;
                private String bannerImg;
                private String companyCode;
                private String companyLogo;
                private String companyName;
                private String coverAll;
                private String goodnessSign;
                private String guarateeLimit;
                private String guarateeProfile;
                private String isGift;
                private String keyword;
                private String mobileBannerImg;
                private String name;
                private String productCode;
                private String profile;
                private String remark;
                private String shareImg;
                private String shortImg;
                private String shortMobImg;
                private String showCommission;
                private String subsidyCommission;
                private String updateStatus;
                private String commission;

                /**
                 * Getters return the stored strings unchanged, so each may be null when the field
                 * was never set or was parcelled as null.
                 */
                public String getAcceptInsuranceAge() {
                    return acceptInsuranceAge;
                }

                public String getBannerImg() {
                    return bannerImg;
                }

                public String getCommission() {
                    return commission;
                }

                public String getCompanyCode() {
                    return companyCode;
                }

                public String getCompanyLogo() {
                    return companyLogo;
                }

                public String getCompanyName() {
                    return companyName;
                }

                public String getCoverAll() {
                    return coverAll;
                }

                public String getGoodnessSign() {
                    return goodnessSign;
                }

                public String getGuarateeLimit() {
                    return guarateeLimit;
                }

                public String getGuarateeProfile() {
                    return guarateeProfile;
                }

                public String getIsGift() {
                    return isGift;
                }

                public String getKeyword() {
                    return keyword;
                }

                public String getMobileBannerImg() {
                    return mobileBannerImg;
                }

                public String getName() {
                    return name;
                }

                public String getProductCode() {
                    return productCode;
                }

                public String getProfile() {
                    return profile;
                }

                public String getRemark() {
                    return remark;
                }

                public String getShareImg() {
                    return shareImg;
                }

                public String getShortImg() {
                    return shortImg;
                }

                public String getShortMobImg() {
                    return shortMobImg;
                }

                public String getShowCommission() {
                    return showCommission;
                }

                public String getSubsidyCommission() {
                    return subsidyCommission;
                }

                public void setAcceptInsuranceAge(String acceptInsuranceAge) {
                    this.acceptInsuranceAge = acceptInsuranceAge;
                }

                public void setBannerImg(String bannerImg) {
                    this.bannerImg = bannerImg;
                }

                public void setCompanyCode(String companyCode) {
                    this.companyCode = companyCode;
                }

                public void setCompanyLogo(String companyLogo) {
                    this.companyLogo = companyLogo;
                }

                public void setCompanyName(String companyName) {
                    this.companyName = companyName;
                }

                public void setCoverAll(String coverAll) {
                    this.coverAll = coverAll;
                }

                public void setGoodnessSign(String goodnessSign) {
                    this.goodnessSign = goodnessSign;
                }

                public void setGuarateeLimit(String guarateeLimit) {
                    this.guarateeLimit = guarateeLimit;
                }

                public void setGuarateeProfile(String guarateeProfile) {
                    this.guarateeProfile = guarateeProfile;
                }

                public void setIsGift(String isGift) {
                    this.isGift = isGift;
                }

                public void setKeyword(String keyword) {
                    this.keyword = keyword;
                }

                public void setMobileBannerImg(String mobileBannerImg) {
                    this.mobileBannerImg = mobileBannerImg;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProductCode(String productCode) {
                    this.productCode = productCode;
                }

                public void setProfile(String profile) {
                    this.profile = profile;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                /**
                 * Unparcelling entry point that readParcelable reaches through the class name
                 * stored by RecordsBean.writeToParcel.
                 */
                public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
                    @Override
                    public ProductBean createFromParcel(Parcel source)       { return new ProductBean(source); }

                    @Override
                    public ProductBean[] newArray(int size)                   { return new ProductBean[size]; }
                };

                /**
                 * Reads all 23 strings in declaration order, the same order writeToParcel uses. A
                 * string written as null comes back as null.
                 */
                public ProductBean(Parcel in) {
                    this.acceptInsuranceAge = in.readString();
                    this.bannerImg = in.readString();
                    this.companyCode = in.readString();
                    this.companyLogo = in.readString();
                    this.companyName = in.readString();
                    this.coverAll = in.readString();
                    this.goodnessSign = in.readString();
                    this.guarateeLimit = in.readString();
                    this.guarateeProfile = in.readString();
                    this.isGift = in.readString();
                    this.keyword = in.readString();
                    this.mobileBannerImg = in.readString();
                    this.name = in.readString();
                    this.productCode = in.readString();
                    this.profile = in.readString();
                    this.remark = in.readString();
                    this.shareImg = in.readString();
                    this.shortImg = in.readString();
                    this.shortMobImg = in.readString();
                    this.showCommission = in.readString();
                    this.subsidyCommission = in.readString();
                    this.updateStatus = in.readString();
                    this.commission = in.readString();
                }

                /**
                 * Returns 0, since no file descriptors are written.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes every field as a string in declaration order. flags goes unused because
                 * there are no nested Parcelables here.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.acceptInsuranceAge);
                    dest.writeString(this.bannerImg);
                    dest.writeString(this.companyCode);
                    dest.writeString(this.companyLogo);
                    dest.writeString(this.companyName);
                    dest.writeString(this.coverAll);
                    dest.writeString(this.goodnessSign);
                    dest.writeString(this.guarateeLimit);
                    dest.writeString(this.guarateeProfile);
                    dest.writeString(this.isGift);
                    dest.writeString(this.keyword);
                    dest.writeString(this.mobileBannerImg);
                    dest.writeString(this.name);
                    dest.writeString(this.productCode);
                    dest.writeString(this.profile);
                    dest.writeString(this.remark);
                    dest.writeString(this.shareImg);
                    dest.writeString(this.shortImg);
                    dest.writeString(this.shortMobImg);
                    dest.writeString(this.showCommission);
                    dest.writeString(this.subsidyCommission);
                    dest.writeString(this.updateStatus);
                    dest.writeString(this.commission);
                }
            }
        }
    }
}
