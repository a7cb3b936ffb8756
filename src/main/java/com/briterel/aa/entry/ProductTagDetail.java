/*
 * A question and answer pair that travels between components as a Parcelable. Its only constructor
 * takes a Parcel, and its getters expose the two strings read from it.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductTagDetail implements Parcelable {

    private String answer;
    private String question;

    public ProductTagDetail(Parcel in) {
        // answer is read before question, mirroring writeToParcel; swapping either side would
        // exchange the two strings.
        answer = in.readString();
        question = in.readString();
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeString(question);
    }

    public static final Creator<ProductTagDetail> CREATOR = new Creator<ProductTagDetail>() {
        @Override
        public ProductTagDetail createFromParcel(Parcel parcel) {
            return new ProductTagDetail(parcel);
        }

        @Override
        public ProductTagDetail[] newArray(int i) {
            return new ProductTagDetail[i];
        }
    };
}
