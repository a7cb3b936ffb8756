/*
 * Holds one share card's display settings and carries them between Android components in a Parcel.
 * writeToParcel flattens the sixteen fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The visibility switches are kept
 * as strings rather than booleans, and qrCodeType is the only int.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareHelperSettings implements Parcelable {
    public String carteMobile; // 微信二维码手机号
    public String carteName; // 名片名称
    public String icon; //icon图片最新更新时间戳
    public String qrCode;//二维码覆盖图片最新更新时间戳
    public String title;// 名字
    public String workYear;// 工作年限
    public String sign;// 个人简介
    public String showIcon; // 是否显示头像 1是显示 0是不显示
    public String showTitle;// 是否显示名字 1是显示 0是不显示
    public String showWorkYear;//是否显示年限 1是显示 0是不显示
    public String showQrCode; // 是否显示二维码  1是显示 0是不显示
    public int qrCodeType;// 二维码的样式 1头像，2图标
    public String showCarte;// 是否显示名片名称 1是显示 0是不显示
    public String showSign;//个人简介 1是显示 0是不显示
    public String previewImg;//预览图的最新时间戳
    public String id;
    
    /**
     * Fields are read by position, so this order must match writeToParcel exactly. If a field is
     * added to one method but not the other, every later value shifts into the wrong field, and a
     * readInt that lands on string data yields a meaningless number.
     */
    public ShareHelperSettings(Parcel in) {
        carteMobile = in.readString();
        carteName = in.readString();
        icon = in.readString();
        qrCode = in.readString();
        title = in.readString();
        workYear = in.readString();
        sign = in.readString();
        showIcon = in.readString();
        showTitle = in.readString();
        showWorkYear = in.readString();
        showQrCode = in.readString();
        // This is the one int in the sequence, twelfth in line between showQrCode and showCarte,
        // and it mirrors the writeInt in writeToParcel.
        qrCodeType = in.readInt();
        showCarte = in.readString();
        showSign = in.readString();
        previewImg = in.readString();
        id = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The write order is the contract the Parcel constructor depends on. The flags are not used,
     * and nothing holding file descriptors is written, which fits describeContents returning 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carteMobile);
        dest.writeString(carteName);
        dest.writeString(icon);
        dest.writeString(qrCode);
        dest.writeString(title);
        dest.writeString(workYear);
        dest.writeString(sign);
        dest.writeString(showIcon);
        dest.writeString(showTitle);
        dest.writeString(showWorkYear);
        dest.writeString(showQrCode);
        dest.writeInt(qrCodeType);
        dest.writeString(showCarte);
        dest.writeString(showSign);
        dest.writeString(previewImg);
        dest.writeString(id);
    }
    
    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel simply
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Parcelable.Creator<ShareHelperSettings> CREATOR = new Parcelable.Creator<ShareHelperSettings>() {
        @Override
        public ShareHelperSettings createFromParcel(Parcel in) {
            return new ShareHelperSettings(in);
        }

        @Override
        public ShareHelperSettings[] newArray(int size) {
            return new ShareHelperSettings[size];
        }
    };
}
