/*
 * Wraps a list of company entries under data. Each DataBean carries the company fields plus an
 * isChoose selection flag.
 */
package com.briterel.aa.entry;

import java.util.List;

public class CompanyChoose {

    /**
     * data is the only private field and is reached through its getter and setter; all DataBean
     * fields are public.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        public String shortImg;
        public String createTime;
        public String code;
        public String mobile;
        public String id;
        public String tag;
        public String keyword;
        public String remark;
        public String name;
        public String updateTime;

        /**
         * isChoose has a getter but no setter, so it is changed through the public field.
         */
        public boolean isChoose;

        public String getCode() {
            return code;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public boolean isChoose() {
            return isChoose;
        }
    }
}
