/*
 * Generic server response: the JSON "data" field binds to data, and getMessage returns the
 * inherited msg field.
 */
package com.briterel.aa.entry;

import unnamed.BaseResponse;
import unnamed.CheckableHelper;
import com.google.gson.annotations.SerializedName;

public class BCD<T> extends BaseResponse {
    @SerializedName("data")
    public T data;

    public String getMessage() {
        return msg;
    }

    @Override
    public void setParent(Object o) {
        CheckableHelper.bindParent(this, o);
    }
}
