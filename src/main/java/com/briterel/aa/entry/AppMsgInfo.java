/*
 * Message record shown in a multi-type list. Its item type is whatever layout type was last set,
 * and getInnerContent parses the message text into label/value rows once and caches them.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppMsgInfo implements MultiItemEntity {
    public String id;
    public String productName;
    public String createTime;
    public String title;
    public String img;
    public String keyword;
    public String url;
    public int type;
    public int msgType;
    public String productCode;
    public String enable;
    public String policyId;
    public String orderId;
    public String msgContent;
    public List<String> extraContent;
    public String updateTime;
    public String remark;
    public String companyName;
    public String summary;
    public String productType;
    public String updateBy;
    public String mechanId;
    public String mechanMsgId;
    public String msgTitle;
    public String tooltips;
    public String waitPayOrder;
    public String sendTime;

    public String pushUrl;
    public String JumpManualUrl;

    public boolean hasReaded; //是否已读
    public int innerMsgLayType; //消息详情布局类型

    public static final int TYPE_MSG = 0;
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_PLAN_BOOK = 2; // 预算书
    public static final int TYPE_XQ = 4;

    @Override
    public int getItemType() {
        // Returns innerMsgLayType, which defaults to 0 unless it is set, so the list picks the row
        // layout from it.
        return innerMsgLayType;
    }

    public void setInnerMsgLayType(int type){ innerMsgLayType = type; }

    public static final String LINK = "链接：";
    private List<ContentInfo> mInnerContent;
    /**
     * The result is cached after the first call, so later changes to msgContent are not reflected.
     * A null msgContent gives an empty list.
     */
    public List<ContentInfo> getInnerContent(){
        if (mInnerContent != null) {
            return mInnerContent;
        }
        mInnerContent = new ArrayList<>();
        if (msgContent != null) {
            String[] content = msgContent.split("\n");
            for (String str : content) {
                // Each line splits at its first full-width colon only, and the colon stays on the
                // key. For example, the lines 名称：A, 说明：B and C give (名称：, A) and (说明：, B + newline
                // + C). Lines without a colon extend the previous value, and such lines before any
                // keyed line are dropped.
                String[] split = str.split("：", 2);
                if(split.length == 1 && mInnerContent.size() > 0) {
                    ContentInfo text = mInnerContent.get(mInnerContent.size() - 1);
                    text.value += "\n" + str;
                } else if (split.length == 2) {
                    mInnerContent.add(new ContentInfo(split[0] + "：", split[1]));
                }
            }
        }
        return mInnerContent;
    }

    public static class ContentInfo {
        private String key;
        private String value;
        public String getKey() {
            return key;
        }
        public String getValue() {
            return value;
        }

        private ContentInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
