/*
 * Upload response whose payload is a list of results, each holding one URL. check() adds a
 * non-empty list to the base check, and getUrl returns the first result's URL.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.BaseResponse;
import unnamed.CheckableHelper;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *     desc   : 文件上传实体数据
 * </pre>
 */

public class UploadFile extends BaseResponse {


    @Override
    public boolean check() {
        return super.check() && data != null && data.size() > 0;
    }

    public static class Result {
        private String wwwurl;
    }

    @SerializedName("data")
    private List<Result> data;

    /**
     * Call this only after check() has returned true: a null or empty data list makes get(0)
     * throw. Any entries after the first are ignored.
     */
    public String getUrl() {
        return data.get(0).wwwurl;
    }

    @Override
    public void setParent(Object obj) {
        CheckableHelper.bindParent(this, obj);
    }
}
