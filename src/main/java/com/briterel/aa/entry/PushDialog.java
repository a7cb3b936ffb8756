/*
 * A push message payload with title, content, delay and tracking ids. toPushDialog reads it from
 * JSON through Gson, and toJson builds JSON through org.json. writeToParcel and the CREATOR keep
 * their own fixed field order, separate from the JSON keys.
 */
package com.briterel.aa.entry;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonUtils;

public class PushDialog implements Parcelable {

    public String title;
    public String content;
    /**
     * Stays -1 when the JSON given to toPushDialog has no delayed key, because Gson uses the
     * implicit no-arg constructor and therefore its field initializers.
     */
    public long delayed = -1;
    public String traceInfo;
    public String appId;
    public String messageId;

    /**
     * Any exception during parsing yields null instead of propagating, so callers must handle a
     * null result.
     */
    public static PushDialog toPushDialog(String json) {
        try {
            return JsonUtils.getGson().fromJson(json, PushDialog.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null string fields are left out
            // of the output rather than written as null.
            json.put("messageId", messageId);
            json.put("appId", appId);
            json.put("title", title);
            json.put("content", content);
            json.put("traceInfo", traceInfo);
            json.put("delayed", delayed);
        } catch (Exception e) {
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order messageId, appId, title, content, traceInfo, delayed must match the reads in
        // the CREATOR exactly.
        dest.writeString(messageId);
        dest.writeString(appId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(traceInfo);
        dest.writeLong(delayed);
    }

    public static final Creator<PushDialog> CREATOR = new Creator<PushDialog>() {
        @Override
        public PushDialog createFromParcel(Parcel in) {
            PushDialog dialog = new PushDialog();
            dialog.messageId = in.readString();
            dialog.appId = in.readString();
            dialog.title = in.readString();
            dialog.content = in.readString();
            dialog.traceInfo = in.readString();
            // Replaces the -1 default with the value that was written to the parcel.
            dialog.delayed = in.readLong();
            return dialog;
        }

        @Override
        public PushDialog[] newArray(int size) {
            return new PushDialog[size];
        }
    };
}
