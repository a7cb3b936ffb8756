/*
 * Groups four Parcelable share payloads: an image, a web page, a file and a mini program. The
 * outer class serves only as a namespace. Each nested type writes its fields to a Parcel and reads
 * them back in the same order through its protected Parcel constructor and CREATOR. A MiniProgram
 * can also be converted into a Webpage.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class Share {

    /**
     * The private constructor keeps the namespace class from being instantiated.
     */
    private Share() {}

    public static final class Image implements Parcelable {
        public String image;
        public String description;

        public Image(String image, String description) {
            this.image = image;
            this.description = description;
        }

        /**
         * Reads image and then description, matching writeToParcel.
         */
        protected Image(Parcel in) {
            image = in.readString();
            description = in.readString();
        }

        /**
         * Leaves both fields null for the caller to assign.
         */
        public Image() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
            dest.writeString(description);
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

    public static final class Webpage implements Parcelable {
        public String title;
        public String content;
        public String link;
        public String logo;

        /**
         * Reads title, content, link, logo, the same order writeToParcel uses; the public
         * four-argument constructor takes its arguments in that order too.
         */
        protected Webpage(Parcel in) {
            title = in.readString();
            content = in.readString();
            link = in.readString();
            logo = in.readString();
        }

        public static final Creator<Webpage> CREATOR = new Creator<Webpage>() {
            @Override
            public Webpage createFromParcel(Parcel in) {
                return new Webpage(in);
            }

            @Override
            public Webpage[] newArray(int size) {
                return new Webpage[size];
            }
        };

        public Webpage() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(link);
            dest.writeString(logo);
        }

        public Webpage(String title, String content, String link, String logo) {
            this.title = title;
            this.content = content;
            this.link = link;
            this.logo = logo;
        }
    }

    public static final class File implements Parcelable {
        public String path;
        public String title;

        /**
         * path comes before title on both sides. File declares no no-arg constructor, so apart
         * from Parcel restoring it is built with both values given.
         */
        protected File(Parcel in) {
            path = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<File> CREATOR = new Creator<File>() {
            @Override
            public File createFromParcel(Parcel in) {
                return new File(in);
            }

            @Override
            public File[] newArray(int size) {
                return new File[size];
            }
        };

        public File(String path, String title) {
            this.path = path;
            this.title = title;
        }
    }

    public static final class MiniProgram implements Parcelable {
        public int scene;
        public String title;
        public String description;
        public String webpageUrl;
        public String userName;
        public String path;
        public String logo;

        /**
         * scene is an int and is read first, followed by six strings in the order writeToParcel
         * writes them.
         */
        protected MiniProgram(Parcel in) {
            scene = in.readInt();
            title = in.readString();
            description = in.readString();
            webpageUrl = in.readString();
            userName = in.readString();
            path = in.readString();
            logo = in.readString();
        }

        public static final Creator<MiniProgram> CREATOR = new Creator<MiniProgram>() {
            @Override
            public MiniProgram createFromParcel(Parcel in) {
                return new MiniProgram(in);
            }

            @Override
            public MiniProgram[] newArray(int size) {
                return new MiniProgram[size];
            }
        };

        public MiniProgram() {

        }

        /**
         * Maps title to title, description to content, webpageUrl to link and logo to logo; scene,
         * userName and path are not carried over.
         */
        public Webpage toWebpage() {
            return new Webpage(title, description, webpageUrl, logo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(scene);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(webpageUrl);
            dest.writeString(userName);
            dest.writeString(path);
            dest.writeString(logo);
        }

        /**
         * Arguments follow the Parcel order, with scene first.
         */
        public MiniProgram(int scene, String title, String description, String webpageUrl, String userName, String path, String logo) {
            this.scene = scene;
            this.title = title;
            this.description = description;
            this.webpageUrl = webpageUrl;
            this.userName = userName;
            this.path = path;
            this.logo = logo;
        }
    }
}
