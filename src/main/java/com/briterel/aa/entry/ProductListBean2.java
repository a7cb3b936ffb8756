/*
 * A product entry that can be switched on, with a title, description, link and remaining count,
 * plus a ProductData wrapper holding a list of them and a total.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.CheckableHelper;

public class ProductListBean2 {
    /** 0-未开启 1-已开启 */
    public int isOpen;
    public String title;
    public String description;
    public String url;
    public String lastNum;

    public static class ProductData extends BCD<List<ProductListBean2>> {
        public int total;

        @Override
        public void setParent(Object parent) {
            CheckableHelper.bindParent(this, parent);
        }
    }
}
