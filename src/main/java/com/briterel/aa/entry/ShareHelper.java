/*
 * A shared post with author details, content, publish time, tag and image data, and an optional
 * embedded Article, passed between components as a Parcelable. Tags and images arrive as JSON
 * array strings in tags and linkContent. getTags and getImages parse them lazily into cached
 * lists, and those lists also travel in the Parcel so a restored object can skip the parse.
 * getTime turns publishTime into a display string whether it holds epoch milliseconds or a
 * formatted date.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import unnamed.JsonUtils;
import com.google.gson.reflect.TypeToken;

public class ShareHelper implements Parcelable {
    public String id;
    public String content;
    public String roleName;
    public String url;
    public String headImage;
    public String tags;
    public String sign;
    public String linkContent;
    public String publishTime;

    public int isCollent;
    public int shareTimes;

    public boolean isShare;

    public int momentsType;
    public Article article;

    /**
     * Cache for getImages; null means it has not been parsed yet.
     */
    private ArrayList<String> imageList;
    private List<String> tagsList;

    public ShareHelper(Parcel in) {
        content = in.readString();
        headImage = in.readString();
        id = in.readString();
        isCollent = in.readInt();
        // isShare travels as a byte, 1 for true and 0 for false.
        isShare = in.readByte() != 0;
        linkContent = in.readString();
        publishTime = in.readString();
        roleName = in.readString();
        sign = in.readString();
        shareTimes = in.readInt();
        tags = in.readString();
        url = in.readString();

        // Uses Article's class loader so the nested Parcelable class can be found; a null article
        // written by writeParcelable reads back as null.
        article = in.readParcelable(Article.class.getClassLoader());
        momentsType = in.readInt();

        // tagsList comes before imageList here and in writeToParcel. A list that was never parsed
        // is written as null and read back as null, so the lazy parse still runs after restoring.
        tagsList = in.createStringArrayList();
        imageList = in.createStringArrayList();
    }

    public ArrayList<String> getImages() {

        // Parses linkContent only on the first call. A null result, which Gson returns for null
        // input, becomes an empty list, so later calls return the cached list without parsing
        // again.
        if (imageList == null) {
            ArrayList<String> list = JsonUtils.getGson().fromJson(linkContent, new TypeToken<ArrayList<String>>() {
            }.getType());
            imageList = (list == null) ? new ArrayList<>() : list;
        }

        return imageList;
    }

    public List<String> getTags() {
        if (tagsList == null) {
            // The same lazy parse as getImages, applied to the tags string.
            List<String> list = JsonUtils.getGson().fromJson(tags, new TypeToken<List<String>>() {
            }.getType());
            tagsList = (list == null) ? new ArrayList<>() : list;
        }
        return tagsList;
    }

    public String getTime() {
        try {
            // First treats publishTime as epoch milliseconds and formats it to minute precision.
            return DateUtils.format(Long.parseLong(publishTime), "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            // Reached when publishTime is null or not a plain number, such as a string containing
            // dashes and colons, which makes parseLong throw. The value is then parsed with the
            // seconds pattern and reformatted without seconds.
            return DateUtils.format(DateUtils.parse(publishTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(headImage);
        dest.writeString(id);
        dest.writeInt(isCollent);
        dest.writeByte((byte) (isShare ? 1 : 0));
        dest.writeString(linkContent);
        dest.writeString(publishTime);
        dest.writeString(roleName);
        dest.writeString(sign);
        dest.writeInt(shareTimes);
        dest.writeString(tags);
        dest.writeString(url);

        dest.writeParcelable(article, flags);
        dest.writeInt(momentsType);
        dest.writeStringList(tagsList);
        dest.writeStringList(imageList);
    }

    public static class Article implements Parcelable {
        public String publishTime;
        public String coverImg;
        public String title;
        public String customReadTimes;

        /**
         * Fields are read in the order title, publishTime, customReadTimes, coverImg, which
         * writeToParcel mirrors.
         */
        public Article(Parcel in) {
            title = in.readString();
            publishTime = in.readString();
            customReadTimes = in.readString();
            coverImg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(publishTime);
            dest.writeString(customReadTimes);
            dest.writeString(coverImg);
        }

        public static final Creator<Article> CREATOR = new Creator<Article>() {
            @Override
            public Article createFromParcel(Parcel in) {
                return new Article(in);
            }

            @Override
            public Article[] newArray(int size) {
                return new Article[size];
            }
        };
    }

    public static final Creator<ShareHelper> CREATOR = new Creator<ShareHelper>() {
        @Override
        public ShareHelper createFromParcel(Parcel in) {
            return new ShareHelper(in);
        }

        @Override
        public ShareHelper[] newArray(int size) {
            return new ShareHelper[size];
        }
    };
}
