/*
 * Carries a token and a list of DataBean entries, each of which may hold its own list of
 * ChildrenBean entries. DataBean and ChildrenBean implement Android's Parcelable so they can pass
 * through a Parcel, while the outer holder does not. Each Parcelable writes its fields in a fixed
 * order in writeToParcel, and its Parcel constructor reads them back in that same order. DataBean
 * nests its children list inside that sequence and rebuilds it through ChildrenBean.CREATOR. Any
 * field added to either bean must be written and read at the same position in both methods.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeBottomTabInfo {

    private String token;
    private List<DataBean> data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Mixes display data (names, images, url, moduleCode) with money and commission figures. Apart
     * from moduleCode and children no field has a setter, so the private fields here are filled
     * only by the Parcel constructor, while the public ones (sign, startTime, endTime,
     * waitValidMoney, cashingPostal, validCashPostal, policyNum, sumIncomes, sumFee) can also be
     * written directly.
     */
    public static class DataBean implements Parcelable{

        private String description;
        private String id;
        private String img;
        private String img2;
        private String name;
        private String title;
        private String url;
        private String moduleCode;
        private List<ChildrenBean> children;

        /**
         * startTime and endTime are Strings here, while ChildrenBean keeps its own startTime and
         * endTime as longs; the two are not converted between each other.
         */
        public String sign;
        public String startTime;
        public String endTime;

        public double waitValidMoney;
        public double cashingPostal;
        public double validCashPostal;
        private int commissionNum;
        private int subsidyCommissionNum;
        private String guarateeProfile;
        private double maxCommission;
        private double maxSubsidyCommission;
        private double maxVal;
        private double minCommission;
        private double minSubsidyCommission;
        private double minVal;
        private double price;
        private String productName;
        private String shortMobileImg;
        public int policyNum;
        public double sumIncomes;
        public double sumFee;

        public int getCommissionNum() {
            return commissionNum;
        }

        public String getGuarateeProfile() {
            return guarateeProfile;
        }

        public double getMaxCommission() {
            return maxCommission;
        }

        public double getMaxSubsidyCommission() {
            return maxSubsidyCommission;
        }

        public double getMaxVal() {
            return maxVal;
        }

        public double getMinCommission() {
            return minCommission;
        }

        public double getMinSubsidyCommission() {
            return minSubsidyCommission;
        }

        public double getMinVal() {
            return minVal;
        }

        public double getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public String getShortMobileImg() {
            return shortMobileImg;
        }

        public String getDescription() {
            return description;
        }

        public double getCashingPostal() {
            return cashingPostal;
        }

        public double getValidCashPostal() {
            return validCashPostal;
        }

        public double getWaitValidMoney() {
            return waitValidMoney;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getImg2() {
            return img2;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * Returning 0 tells Android that this bean's parcelled contents include no file
         * descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is the format itself. For example, description is the first string
         * written and the first read, and sumFee is written before sumIncomes at the end and read
         * back in that same order; swapping only one side would silently exchange the two totals.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description);
            dest.writeString(this.id);
            dest.writeString(this.moduleCode);
            dest.writeString(this.name);
            dest.writeString(this.title);
            dest.writeString(this.sign);
            dest.writeString(this.img);
            dest.writeString(this.img2);
            dest.writeString(this.url);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeDouble(this.waitValidMoney);
            dest.writeDouble(this.cashingPostal);
            dest.writeDouble(this.validCashPostal);
            // writeTypedList writes the list size and then each child through
            // ChildrenBean.writeToParcel; a null list is written as size -1, which
            // createTypedArrayList reads back as null, so null and empty lists stay distinct after
            // the round trip.
            dest.writeTypedList(children);
            dest.writeInt(commissionNum);
            dest.writeInt(subsidyCommissionNum);
            dest.writeString(guarateeProfile);
            dest.writeDouble(maxCommission);
            dest.writeDouble(maxSubsidyCommission);
            dest.writeDouble(maxVal);
            dest.writeDouble(minCommission);
            dest.writeDouble(minSubsidyCommission);
            dest.writeDouble(minVal);
            dest.writeDouble(price);
            dest.writeString(productName);
            dest.writeString(shortMobileImg);
            dest.writeInt(policyNum);
            dest.writeDouble(sumFee);
            dest.writeDouble(sumIncomes);
        }

        /**
         * Leaves every reference field null and every number at zero.
         */
        public DataBean() {
        }

        /**
         * Must read field for field as writeToParcel wrote them; reading a double where an int was
         * written shifts every later read and corrupts the rest of the bean.
         */
        public DataBean(Parcel in) {
            this.description = in.readString();
            this.id = in.readString();
            this.moduleCode = in.readString();
            this.name = in.readString();
            this.title = in.readString();
            this.sign = in.readString();
            this.img = in.readString();
            this.img2 = in.readString();
            this.url = in.readString();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.waitValidMoney = in.readDouble();
            this.cashingPostal = in.readDouble();
            this.validCashPostal = in.readDouble();
            // Rebuilds the children through ChildrenBean.CREATOR, and must sit between
            // validCashPostal and commissionNum exactly as the write does.
            this.children = in.createTypedArrayList(ChildrenBean.CREATOR);

            this.commissionNum = in.readInt();
            this.subsidyCommissionNum = in.readInt();
            this.guarateeProfile = in.readString();
            this.maxCommission = in.readDouble();
            this.maxSubsidyCommission = in.readDouble();
            this.maxVal = in.readDouble();
            this.minCommission = in.readDouble();
            this.minSubsidyCommission = in.readDouble();
            this.minVal = in.readDouble();
            this.price = in.readDouble();
            this.productName = in.readString();
            this.shortMobileImg = in.readString();
            this.policyNum = in.readInt();
            this.sumFee = in.readDouble();
            this.sumIncomes = in.readDouble();
        }

        /**
         * Android locates this public static final CREATOR field by name when it unparcels a
         * DataBean, and the constructor's reads decide what each field gets.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            // Returns an array of nulls of the requested size, which the Parcel machinery fills
            // when reading typed arrays.
            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Has no no-arg constructor; it is built from name, img and url, from name alone, or from
         * a Parcel. Fields left out by the first two constructors keep Java defaults: null for
         * Strings, false for showAll, 0 for the times.
         */
        public static class ChildrenBean implements Parcelable {
            private String description;
            private String id;
            public String name;
            private String img;
            private String url;

            /**
             * showAll : 是否显示全部
             */

            public boolean showAll;

            /**
             * Kept as longs, so an unset time reads as 0 rather than null.
             */
            public long startTime;
            public long endTime;

            /**
             * title and sign are public with no accessors, so they change only by direct field
             * writes or the Parcel constructor.
             */
            public String title;
            public String sign;

            public String getDescription() {
                return description;
            }


            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public boolean isShowAll() {
                return showAll;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setShowAll(boolean showAll) {
                this.showAll = showAll;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.description);
                dest.writeString(this.id);
                dest.writeString(this.name);
                dest.writeString(this.img);
                dest.writeString(this.url);
                // The boolean travels as one byte: true becomes 1 and false 0, and the Parcel
                // constructor treats any nonzero byte as true.
                dest.writeByte(this.showAll ? (byte) 1 : (byte) 0);
                dest.writeLong(this.startTime);
                dest.writeLong(this.endTime);
                dest.writeString(this.title);
                dest.writeString(this.sign);
            }

            public ChildrenBean(String name, String img, String url) {
                this.name = name;
                this.img = img;
                this.url = url;
            }

            /**
             * Only name is set; description, id, img, url, title and sign stay null, showAll is
             * false, and both times are 0.
             */
            public ChildrenBean(String name) {
                this.name = name;
            }

            /**
             * Reads the ten fields in exactly the order writeToParcel writes them; changing one
             * side without the other misassigns every later field.
             */
            public ChildrenBean(Parcel in) {
                this.description = in.readString();
                this.id = in.readString();
                this.name = in.readString();
                this.img = in.readString();
                this.url = in.readString();
                this.showAll = in.readByte() != 0;
                this.startTime = in.readLong();
                this.endTime = in.readLong();
                this.title = in.readString();
                this.sign = in.readString();
            }

            /**
             * Used by DataBean's createTypedArrayList for each child, and by Android when a
             * ChildrenBean is unparcelled on its own.
             */
            public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
                @Override
                public ChildrenBean createFromParcel(Parcel source) {
                    return new ChildrenBean(source);
                }

                @Override
                public ChildrenBean[] newArray(int size) {
                    return new ChildrenBean[size];
                }
            };
        }
    }
}
