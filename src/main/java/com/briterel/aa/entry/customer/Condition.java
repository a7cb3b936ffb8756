/*
 * Immutable pair of a customer filter's display name and its request value, both fixed in the
 * constructor.
 */
package com.briterel.aa.entry.customer;

/**
 * des:客户筛选条件（名称 + 提交给接口的取值）
 */

public class Condition {
    private final String name;//显示名称
    private final String value;//条件取值

    public Condition(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
