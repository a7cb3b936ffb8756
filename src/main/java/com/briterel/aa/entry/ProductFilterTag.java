/*
 * A selectable filter tag for a sectioned list that can hold nested tags and carries flags for
 * expanding and collapsing.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ProductFilterTag extends SectionEntity<ProductFilterTag> {
    public String name;
    public String id;
    public String companyName;
    public String companyCode;

    /** 用于记录所属的分类位置 */
    public int sectionGroupIndex;

    public List<ProductFilterTag> tagList = new ArrayList<>();

    /** 是否展开更多列表 */
    public boolean isExpend = true;

    public boolean isChoose;

    /** 是否显示展开收起更多*/
    public boolean isShowMoreText = false;

    /** 是否显示  "展开"  "收起"  都没有*/
    public boolean isShowExpendStatus = false;

    /**
     * Both arguments go straight to the SectionEntity constructor; the public fields are left for
     * callers to assign.
     */
    public ProductFilterTag(boolean isCheck, String iconId) {
        super(isCheck, iconId);
    }
}
