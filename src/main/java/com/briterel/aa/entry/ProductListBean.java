/*
 * Describes one product entry: its name, code, cost range, label colours, images and links. The
 * values are exposed through getters only. The nested ProductData wraps a list of these in the BCD
 * container and adds a total count. It also takes part in CheckableEntity validation and reports
 * valid only when the inherited check passes and the list is present.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.CheckableEntity;
import unnamed.CheckableHelper;

public class ProductListBean {

    /**
     * Fields are private, and nothing in this class assigns them.
     */
    private String productLabel;
    private int supportApp;
    private int commissionNum;

    private String productName;
    private String productCode;
    private String tips;
    private String insureCost;
    private String url;
    private String noticeMsg;
    private String imageUrl;
    private String materialUrl;
    private String companyName;
    private String max;
    private String min;
    private String pLabelColor;
    private String pLabelTextColor;
    private String titleLabel;

    private String productDescription;

    /**
     * Unlike the other fields, this list is public and has no getter.
     */
    public List<String> tags;

    public String getCompanyName() {
        return companyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInsureCost() {
        return insureCost;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public String getPLabelColor() {
        return pLabelColor;
    }

    public String getPLabelTextColor() {
        return pLabelTextColor;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public String getProductName() {
        return productName;
    }

    public int getSupportApp() {
        return supportApp;
    }

    public String getTips() {
        return tips;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public String getUrl() {
        return url;
    }

    public static class ProductData extends BCD<List<ProductListBean>> implements CheckableEntity {
        public int total;

        @Override
        public boolean check() {
            // data is inherited from BCD. Because of the short-circuit, data is examined only
            // after super.check() returns true, and a null list fails even when the inherited
            // check passes.
            return super.check() && data != null;
        }

        @Override
        public void setParent(Object parent) {
            // Binding is delegated to CheckableHelper, with this object passed as the child.
            CheckableHelper.bindParent(this, parent);
        }
    }
}
