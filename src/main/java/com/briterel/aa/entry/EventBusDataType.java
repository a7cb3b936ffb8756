package com.briterel.aa.entry;

/**
 * EventBus message between the home screen and its data tabs; "refresh" asks the receivers to reload.
 */
public class EventBusDataType {
    private String type;

    public EventBusDataType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
