/*
 * Read-only customer tag holding an id and a display name, with getters and no setters.
 */
package com.briterel.aa.entry.customer;

/**
 * des:客户标签
 */

public class TagsBean {
    private String id;//标签id
    private String name;//标签名称

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
