/*
 * Describes a two-level product category tree: each top-level entry has a name, a type id and
 * child entries with their own name and type id. Apart from the getters, only a child's type id
 * can be set.
 */
package com.briterel.aa.entry;

import java.util.List;

public class WebsiteProductType {

    public List<DataBean> getData() {
        return data;
    }

    private List<DataBean> data;

    public static class DataBean {
        public List<ChildrenBean> getChildren() {
            return children;
        }

        public String getName() {
            return name;
        }

        public String getTypeId() {
            return typeId;
        }

        private String name;
        private String typeId;
        private List<ChildrenBean> children;

        public static class ChildrenBean {
            public String getName() {
                return name;
            }

            public String getTypeId() {
                return typeId;
            }

            /**
             * This is the only setter; names and parent fields cannot be changed here.
             */
            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

            private String name;
            private String typeId;


        }
    }
}
