/*
 * Pairs a payload of any type with a type string; both are set at construction and can be replaced
 * later through the setters.
 */
package com.briterel.aa.entry.customer;

public class CustomerAction<T> {
    private T data;
    private String Type;

    public CustomerAction(T data, String type) {
        this.data = data;
        Type = type;
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return Type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setType(String type) {
        Type = type;
    }
}
