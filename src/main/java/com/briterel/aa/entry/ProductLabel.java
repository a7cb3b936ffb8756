/*
 * Holds label groups read from JSON through Gson, each with a name, an id and a list of child
 * labels. The SerializedName annotations map the JSON keys name, id and tagList onto the label,
 * value and children fields. The children are also SectionEntity items and carry a selection flag.
 */
package com.briterel.aa.entry;

import java.util.List;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.annotations.SerializedName;

public class ProductLabel {

    /**
     * Only readable through getData; nothing in this class assigns it.
     */
    private List<DataBean> data;

    public static class DataBean {

        @SerializedName("name")
        private String label;
        @SerializedName("id")
        private String value;
        @SerializedName("tagList")
        private List<ChildrenBean> children;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public static class ChildrenBean extends SectionEntity<ChildrenBean> {

            @SerializedName("name")
            private String label;
            @SerializedName("id")
            private String value;
            /**
             * Has no SerializedName, so Gson matches it by the field name isChoose; it starts
             * false.
             */
            private boolean isChoose;

            /**
             * Fixes the SectionEntity arguments to false and an empty string, so the caller
             * supplies only label and value.
             */
            public ChildrenBean(String label, String value) {
                super(false, "");
                this.label = label;
                this.value = value;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isChoose() {
                return isChoose;
            }

            public void setChoose(boolean choose) {
                isChoose = choose;
            }

            public ChildrenBean(boolean isCheck, String iconId, String label, String value) {
                super(isCheck, iconId);
                this.label = label;
                this.value = value;
            }

            public ChildrenBean(boolean isCheck, String iconId) {
                super(isCheck, iconId);
            }

            /**
             * Only the SectionEntity copy runs here, so label, value and isChoose keep their
             * defaults of null, null and false in the new object.
             */
            public ChildrenBean(ChildrenBean tag) {
                super(tag);
            }
        }

    }

    public List<DataBean> getData() {
        return data;
    }
}
