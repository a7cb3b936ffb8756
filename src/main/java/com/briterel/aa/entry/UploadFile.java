package com.briterel.aa.entry;

import java.util.List;

import unnamed.BaseEntity;
import unnamed.EntityParents;
import unnamed.JsonField;

/**
 * <pre>
 *     desc   : 文件上传实体数据
 * </pre>
 */

public class UploadFile extends BaseEntity {


    @Override
    public boolean check() {
        return super.check() && data != null && data.size() > 0;
    }

    public static class Result {
        private String wwwurl;
    }

    @JsonField("data")
    private List<Result> data;

    public String getUrl() {
        return data.get(0).wwwurl;
    }

    @Override
    public void setParent(Object obj) {
        EntityParents.setParent(this, obj);
    }
}
