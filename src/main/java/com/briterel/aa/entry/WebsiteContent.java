/*
 * Website product entry that travels through a Parcel. writeToParcel emits twenty-one strings
 * followed by isChoose as an int, and CREATOR builds an empty instance and reads the same values
 * back in the same order. The full constructor fills every field by position, and clone gives a
 * field-by-field copy.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class WebsiteContent implements Parcelable, Cloneable{
    //创建自定义的Parcelable的对象来解析对象
    public static final Parcelable.Creator<WebsiteContent> CREATOR=new Parcelable.Creator<WebsiteContent>() {
        @Override
        public WebsiteContent createFromParcel(Parcel source) {

            // Each field is assigned from one read in turn, so this sequence must stay identical
            // to writeToParcel. Moving a single line shifts every later value into the wrong
            // field.
            WebsiteContent product=new WebsiteContent();
            product.buttonOne =source.readString();
            product.buttonOneUrl =source.readString();
            product.buttonTwo =source.readString();
            product.buttonTwoUrl =source.readString();
            product.customId =source.readString();
            product.description =source.readString();
            product.joinId =source.readString();
            product.price =source.readString();
            product.productId =source.readString();
            product.productName =source.readString();
            product.profile =source.readString();
            product.reason =source.readString();
            product.shortImg =source.readString();
            product.shortMobImg =source.readString();
            product.status =source.readString();
            product.tag =source.readString();
            product.url =source.readString();
            product.typeId =source.readString();
            product.websiteId =source.readString();
            product.id =source.readString();
            product.customProductId =source.readString();
            // Only 1 reads as true. 0 or any other int gives false, which matches the 1 or 0 that
            // writeToParcel writes.
            product.isChoose =source.readInt()==1;
            return product;

        }

        @Override
        public WebsiteContent[] newArray(int size) {
            return new WebsiteContent[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(buttonOne);
        dest.writeString(buttonOneUrl);
        dest.writeString(buttonTwo);
        dest.writeString(buttonTwoUrl);
        dest.writeString(customId);
        dest.writeString(description);
        dest.writeString(joinId);
        dest.writeString(price);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(profile);
        dest.writeString(reason);
        dest.writeString(shortImg);
        dest.writeString(shortMobImg);
        dest.writeString(status);
        dest.writeString(tag);
        dest.writeString(url);
        dest.writeString(typeId);
        dest.writeString(websiteId);
        dest.writeString(id);
        dest.writeString(customProductId);
        // The boolean is stored as the int 1 or 0 and is the last value. A new field must go at
        // the same position in both this method and createFromParcel.
        dest.writeInt(isChoose ? 1 : 0);


    }


    /**
     * The order of these declarations does not affect parceling; only the read and write sequences
     * do.
     */
    public String  buttonOne ;
    public String buttonOneUrl ;
    public String buttonTwo ;
    public String buttonTwoUrl ;
    public String customId ;
    public String description;
    public String joinId ;
    public String price ;
    public String productId ;
    public String productName;
    public String profile;
    public String reason;
    public String shortImg;
    public String shortMobImg;
    public String status ;
    public String tag;
    public String url ;
    public String typeId;
    public String websiteId;
    public String id ;
    public String customProductId ;
    public boolean isChoose ;

    public WebsiteContent() {
    }

    /**
     * Every argument except the last is a String, so two swapped arguments compile without error
     * and fill the wrong fields. The parameter order follows the field declarations.
     */
    public WebsiteContent(String buttonOne, String buttonOneUrl, String buttonTwo, String buttonTwoUrl, String customId, String description, String joinId, String price, String productId, String productName, String profile, String reason, String shortImg, String shortMobImg, String status, String tag, String url, String typeId, String websiteId, String id, String customProductId, boolean isChoose) {
        this.buttonOne = buttonOne;
        this.buttonOneUrl = buttonOneUrl;
        this.buttonTwo = buttonTwo;
        this.buttonTwoUrl = buttonTwoUrl;
        this.customId = customId;
        this.description = description;
        this.joinId = joinId;
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.profile = profile;
        this.reason = reason;
        this.shortImg = shortImg;
        this.shortMobImg = shortMobImg;
        this.status = status;
        this.tag = tag;
        this.url = url;
        this.typeId = typeId;
        this.websiteId = websiteId;
        this.id = id;
        this.customProductId = customProductId;
        this.isChoose = isChoose;
    }

    /**
     * Shallow copy. All fields are Strings or a boolean, so reassigning a field on the copy leaves
     * the original as it was.
     */
    @Override
    public WebsiteContent clone() {
        try {
            WebsiteContent newProduct =  (WebsiteContent)super.clone();
            return newProduct;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); // won't happen
        }
    }
}
