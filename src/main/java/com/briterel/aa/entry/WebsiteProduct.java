/*
 * Wraps WebsiteContent items as list entries and adds an itemType that marks each one as a sort or
 * an update row.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;
import java.util.List;

public class WebsiteProduct extends WebsiteContent implements Cloneable {
    public static final int TYPE_SORT = 1;//排序的
    public static final int TYPE_UPDATE = 2;//更新类型的

    /**
     * New items default to the update row type; TYPE_SORT is the only other defined value.
     */
    public int itemType = TYPE_UPDATE;//列表item的类型

    /**
     * Makes one product per content item, in input order; a null list throws when size() is
     * called.
     */
    public static List<WebsiteProduct> makeWebsiteProduct(List<WebsiteContent> list) {
        List<WebsiteProduct> result = new ArrayList<>(list.size());
        for (WebsiteContent content : list) {
            result.add(new WebsiteProduct(content));
        }
        return result;
    }

    /**
     * Passes every field of c to the superclass constructor; itemType keeps its default.
     */
    public WebsiteProduct(WebsiteContent c) {

        super(c.buttonOne, c.buttonOneUrl, c.buttonTwo, c.buttonTwoUrl, c.customId, c.description, c.joinId, c.price, c.productId, c.productName, c.profile, c.reason, c.shortImg, c.shortMobImg, c.status, c.tag, c.url, c.typeId, c.websiteId, c.id,c.customProductId,c.isChoose);
    }

    public WebsiteProduct() {
    }

    /**
     * Shallow copy: fields that refer to objects are shared with the original.
     */
    @Override
    public WebsiteProduct clone() {
        try {
            return (WebsiteProduct) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
