/*
 * Service and adviser settings for an organization, mostly integer flags plus contact and display
 * strings. The object can be copied with clone and passed between components as a Parcelable. The
 * Parcel constructor reads the six ints first and then thirteen strings, in exactly the order
 * writeToParcel writes them, so all nineteen fields travel. A new field must be added to both
 * sides at the same position.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceAuth implements Cloneable, Parcelable {

    public String keyword;
    public String id;
    public int ishowMobile;
    public String claimTelephone;
    public String adviserBanner;
    public String wechatQrcode;
    public String mechanMobile;
    public String wechatNo;
    public String logo;
    public String serverUrl;

    public String mechanId;

    public String paymentPlanAuthorized;

    public String remark;

    public String wechatGuide;

    public int isAdviser;
    public int isFollow;
    public int isRenewalAuthorized;
    public int isServer;
    public int isWechat;

    /**
     * The only declared constructor takes a Parcel; clone copies an instance without calling it.
     */
    public ServiceAuth(Parcel in) {
        isAdviser = in.readInt();
        isFollow = in.readInt();
        isRenewalAuthorized = in.readInt();
        isServer = in.readInt();
        isWechat = in.readInt();
        // ishowMobile is the sixth int, after the five is-flags, on both the read and the write
        // side.
        ishowMobile = in.readInt();
        mechanMobile = in.readString();
        adviserBanner = in.readString();
        paymentPlanAuthorized = in.readString();
        wechatQrcode = in.readString();
        claimTelephone = in.readString();
        mechanId = in.readString();
        remark = in.readString();
        wechatGuide = in.readString();
        serverUrl = in.readString();
        logo = in.readString();
        id = in.readString();
        keyword = in.readString();
        wechatNo = in.readString();
    }

    public static final Creator<ServiceAuth> CREATOR = new Creator<ServiceAuth>() {
        @Override
        public ServiceAuth createFromParcel(Parcel in) {
            return new ServiceAuth(in);
        }

        @Override
        public ServiceAuth[] newArray(int size) {
            return new ServiceAuth[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isAdviser);
        dest.writeInt(isFollow);
        dest.writeInt(isRenewalAuthorized);
        dest.writeInt(isServer);
        dest.writeInt(isWechat);
        dest.writeInt(ishowMobile);
        dest.writeString(mechanMobile);
        dest.writeString(adviserBanner);
        dest.writeString(paymentPlanAuthorized);
        dest.writeString(wechatQrcode);
        dest.writeString(claimTelephone);
        dest.writeString(mechanId);
        dest.writeString(remark);
        dest.writeString(wechatGuide);
        dest.writeString(serverUrl);
        dest.writeString(logo);
        dest.writeString(id);
        dest.writeString(keyword);
        dest.writeString(wechatNo);
    }

    @Override
    public ServiceAuth clone() {
        try {
            return (ServiceAuth) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
