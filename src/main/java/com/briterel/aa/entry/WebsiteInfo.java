/*
 * Holds a website's settings as Android Parcelable objects: display name, id, share text and icon,
 * home page address, edit permission, theme colours, carousel banners and navigation bar entries,
 * plus a nested Tabbar tree. Each class writes its fields to a Parcel in a fixed order, and its
 * CREATOR reads them back in that same order. Nested lists go out through writeTypedList and come
 * back through createTypedArrayList with the element type's CREATOR. Adding or moving a field
 * means changing both sides together, or every later field is read into the wrong slot.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WebsiteInfo implements Parcelable {
    public int navBtnStyle;//导航按钮样式
    public String websiteName;//网站展示名称
    public String id;//网站ID
    public String wechatShareDescribe;//网站分享微信描述语句
    public String wechatShareIcon;//网站分享微信图标
    public String indexUrl;//网站首页地址
    public String editPermit;//域名修改权限

    /**
     * Null survives parceling: writeTypedList writes a -1 length for null, and
     * createTypedArrayList turns that back into null rather than an empty list.
     */
    public List<Banner> banner;//轮播图
    public Theme theme;//网站颜色

    public List<Toolbar> toolbar;//网站导航栏

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Banner list, theme, toolbar list, style int, then six strings; the CREATOR at the end of
        // the class reads them in exactly this order.
        dest.writeTypedList(this.banner);
        // writeParcelable writes the class name before the contents, so a null theme is written as
        // a null name and reads back as null.
        dest.writeParcelable(this.theme, flags);
        dest.writeTypedList(this.toolbar);
        dest.writeInt(this.navBtnStyle);
        dest.writeString(this.websiteName);
        dest.writeString(this.id);
        dest.writeString(this.wechatShareDescribe);
        dest.writeString(this.wechatShareIcon);
        dest.writeString(this.indexUrl);
        dest.writeString(this.editPermit);
    }

    public static class Banner implements Parcelable {
        public String websiteId;
        public String link;
        public String bannerImg;
        public String id;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.websiteId);
            dest.writeString(this.link);
            dest.writeString(this.bannerImg);
            dest.writeString(this.id);
        }

        /**
         * Reads the four strings in the same order that writeToParcel above wrote them.
         */
        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel source) {
                Banner bean = new Banner();
                bean.websiteId = source.readString();
                bean.link = source.readString();
                bean.bannerImg = source.readString();
                bean.id = source.readString();
                return bean;
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };
    }

    public static class Theme implements Parcelable {
        public String id;
        public String mainColor;
        public String productBtnColor;
        public String productPriceColor;
        public String productTagColor;
        public String productTypeColor;

        /**
         * Builds a fallback theme with an empty id, where every product colour reuses the main
         * colour, so all five colour fields end up as "#1C97FE".
         */
        public static Theme makeDef() {
            Theme bean = new Theme();
            bean.id = "";
            bean.mainColor = "#1C97FE";
            bean.productBtnColor = bean.mainColor;
            bean.productPriceColor = bean.mainColor;
            bean.productTagColor = bean.mainColor;
            bean.productTypeColor = bean.mainColor;
            return bean;
        }

        /**
         * Compares the six fields with TextUtils.equals, which counts two nulls as equal. Because
         * it tests with instanceof, a subclass such as WebsiteUIColor matches a Theme when these
         * six fields match, and any extra subclass fields are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Theme) {
                Theme theme = (Theme) obj;
                return TextUtils.equals(id, theme.id) &&
                        TextUtils.equals(mainColor, theme.mainColor) &&
                        TextUtils.equals(productBtnColor, theme.productBtnColor) &&
                        TextUtils.equals(productPriceColor, theme.productPriceColor) &&
                        TextUtils.equals(productTagColor, theme.productTagColor) &&
                        TextUtils.equals(productTypeColor, theme.productTypeColor);
            }
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The read order here must mirror writeToParcel below: id first, then the five colours.
         */
        public static final Creator<Theme> CREATOR = new Creator<Theme>() {
            @Override
            public Theme createFromParcel(Parcel source) {
                Theme bean = new Theme();
                bean.id = source.readString();
                bean.mainColor = source.readString();
                bean.productBtnColor = source.readString();
                bean.productPriceColor = source.readString();
                bean.productTagColor = source.readString();
                bean.productTypeColor = source.readString();
                return bean;
            }

            @Override
            public Theme[] newArray(int size) {
                return new Theme[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.mainColor);
            dest.writeString(this.productBtnColor);
            dest.writeString(this.productPriceColor);
            dest.writeString(this.productTagColor);
            dest.writeString(this.productTypeColor);
        }
    }

    public static class Toolbar implements Parcelable {
        public String name;//导航栏名字
        public String url;

        public String icon;//图标
        /**
         * Kept as ints and parceled unchanged.
         */
        public int isDefault;//是否是默认的
        public int isAdd;//是否是新增的
        public String id;
        public String defaultId;//默认ID
        public String description;//描述备注
        /**
         * New Toolbar objects start as editable; the CREATOR replaces this with whatever value was
         * parceled.
         */
        public boolean isUserEdit = true;//是否可以编辑

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeString(this.icon);
            dest.writeInt(this.isDefault);
            dest.writeInt(this.isAdd);
            dest.writeString(this.id);
            dest.writeString(this.defaultId);
            dest.writeString(this.description);
            // Stored as 1 or 0; on reading, only 1 becomes true, so any other int reads back as
            // false.
            dest.writeInt(this.isUserEdit ? 1 : 0);
        }

        public static final Creator<Toolbar> CREATOR = new Creator<Toolbar>() {
            @Override
            public Toolbar createFromParcel(Parcel source) {
                Toolbar bean = new Toolbar();
                bean.name = source.readString();
                bean.url = source.readString();
                bean.icon = source.readString();
                bean.isDefault = source.readInt();
                bean.isAdd = source.readInt();
                bean.id = source.readString();
                bean.defaultId = source.readString();
                bean.description = source.readString();
                // Matches the 1/0 encoding written at the end of writeToParcel.
                bean.isUserEdit = source.readInt() == 1;
                return bean;
            }

            @Override
            public Toolbar[] newArray(int size) {
                return new Toolbar[size];
            }
        };
    }

    /**
     * A tree node: each tab can hold child tabs of the same type, and both parceling and clone
     * walk the tree recursively.
     */
    public static class Tabbar implements Parcelable, Cloneable {
        /**
         * The empty default applies only to the no-arg constructor; the CREATOR overwrites it with
         * the parceled string, which may be null.
         */
        public String name = "";
        public String id;
        public ArrayList<Tabbar> children;

        /**
         * Shows only name and id; children are left out.
         */
        @Override
        public String toString() {
            return "name='" + name + '\'' +
                    ", id='" + id + '\'';
        }

        public Tabbar(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public Tabbar() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.id);
            // Each child's writeToParcel runs in turn, so the whole subtree is written; a null
            // children list reads back as null.
            dest.writeTypedList(this.children);
        }

        public static final Creator<Tabbar> CREATOR = new Creator<Tabbar>() {
            @Override
            public Tabbar createFromParcel(Parcel source) {
                Tabbar bean = new Tabbar();
                bean.name = source.readString();
                bean.id = source.readString();
                // Rebuilds the children by calling this same CREATOR recursively, one level per
                // nested list.
                bean.children = source.createTypedArrayList(Tabbar.CREATOR);
                return bean;
            }

            @Override
            public Tabbar[] newArray(int size) {
                return new Tabbar[size];
            }
        };

        /**
         * super.clone copies the fields shallowly, and then the children list is replaced with a
         * new list of cloned children. Edits to the copy's tree therefore leave the original
         * alone. For example, a root with two children that each have one child yields five new
         * Tabbar objects, while the name and id strings are shared. A null children list stays
         * null. Any exception is rethrown unchecked.
         */
        @Override
        public Tabbar clone() {
            try {
                Tabbar bean = (Tabbar) super.clone();
                if (children == null) {
                    bean.children = null;
                } else {
                    bean.children = new ArrayList<>();
                    for (Tabbar tabbar : children) {
                        bean.children.add(tabbar.clone());
                    }
                }
                return bean;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static final Creator<WebsiteInfo> CREATOR = new Creator<WebsiteInfo>() {
        @Override
        public WebsiteInfo createFromParcel(Parcel source) {
            WebsiteInfo info = new WebsiteInfo();
            info.banner = source.createTypedArrayList(Banner.CREATOR);
            // readParcelable needs a class loader to resolve the Theme class name stored by
            // writeParcelable.
            info.theme = source.readParcelable(Theme.class.getClassLoader());
            info.toolbar = source.createTypedArrayList(Toolbar.CREATOR);
            info.navBtnStyle = source.readInt();
            info.websiteName = source.readString();
            info.id = source.readString();
            info.wechatShareDescribe = source.readString();
            info.wechatShareIcon = source.readString();
            info.indexUrl = source.readString();
            info.editPermit = source.readString();
            return info;
        }

        @Override
        public WebsiteInfo[] newArray(int size) {
            return new WebsiteInfo[size];
        }
    };
}
