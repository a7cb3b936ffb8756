/*
 * Carries the server's upgrade decision, a strategy code plus optional version details, and
 * parcels it. Upgrade writes the strategy int and then appVersion as a nested Parcelable, and
 * readFromParcel reads them back in that order. Both CREATORs build an empty instance and fill it
 * through readFromParcel.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CheckableEntity;
import unnamed.CheckableHelper;

public class Upgrade implements CheckableEntity, Parcelable {

    /**
     * 升级策略
     * 1 强制升级
     * 2 可选升级
     * 3 无需升级
     */
    public int updateStrategy;
    /**
     * 版本
     */
    public Version appVersion;

    /**
     * Only the presence of appVersion is checked. updateStrategy is not checked, so a value
     * outside 1 to 3, or the default 0, still passes.
     */
    @Override
    public boolean check() {
        return appVersion != null;
    }

    public static class Version implements Parcelable {

        /**
         * 更新描述
         */
        public String updateDescription;
        /**
         * 安装包下载地址
         */
        public String updateUrl;
        /**
         * 版本号
         */
        public String version;

        /**
         * Version has no Parcel constructor, so createFromParcel uses the default one and then
         * fills the three strings through readFromParcel.
         */
        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                Version info = new Version();
                info.readFromParcel(in);
                return info;
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };

        /**
         * The read order (description, url, version) must match writeToParcel.
         */
        public void readFromParcel(Parcel in) {
            updateDescription = in.readString();
            updateUrl = in.readString();
            version = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(updateDescription);
            parcel.writeString(updateUrl);
            parcel.writeString(version);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {
        @Override
        public Upgrade createFromParcel(Parcel in) {
            Upgrade info = new Upgrade();
            info.readFromParcel(in);
            return info;
        }

        @Override
        public Upgrade[] newArray(int size) {
            return new Upgrade[size];
        }
    };

    public void readFromParcel(Parcel in) {
        updateStrategy = in.readInt();
        // writeParcelable also records the class name, and readParcelable uses this class loader
        // to find Version's CREATOR. A null appVersion comes back as null, which makes check()
        // return false.
        appVersion = in.readParcelable(Version.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(updateStrategy);
        // Passes the caller's flags through to the nested Version.
        parcel.writeParcelable(appVersion,i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setParent(Object obj) {
        CheckableHelper.bindParent(this, obj);
    }
}
