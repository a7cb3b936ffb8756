package com.briterel.aa.entry;

import unnamed.BaseResponse;
import unnamed.ParentBinder;
import unnamed.JsonKey;

public class BCD<T> extends BaseResponse {
    @JsonKey("data")
    public T data;

    public String getMessage() {
        return msg;
    }

    @Override
    public void setParent(Object o) {
        ParentBinder.bind(this, o);
    }
}
