/*
 * Menu entry that keeps a raw int type, the content, an action string and a Cordova
 * CallbackContext, all in final fields. It maps the int to TYPE each time getType is called.
 */
package com.briterel.aa.entry;

import org.apache.cordova.CallbackContext;

/**
 * <pre>
 *     desc   : 菜单
 * </pre>
 */

public class WebMenu {

    public enum TYPE {
        UNKNOWN,
        IMAGE,
        TEXT,
        LOCAL_RESOURCE
    }

    private final int type;
    private final String content;
    private final String action;
    private final CallbackContext callback;

    public WebMenu(int type, String content, String action, CallbackContext callback) {
        this.type = type;
        this.content = content;
        this.action = action;
        this.callback = callback;
    }

    public String getContent() {
        return content;
    }

    /**
     * 1 gives TEXT, 2 gives IMAGE and 1000 gives LOCAL_RESOURCE. Any other value, such as 0 or 3,
     * falls through to UNKNOWN.
     */
    public TYPE getType() {

        if (type == 1) {

            return TYPE.TEXT;
        }

        if (type == 2) {

            return TYPE.IMAGE;
        }
        if (type == 1000) {
            return TYPE.LOCAL_RESOURCE;
        }
        return TYPE.UNKNOWN;
    }

    public String getAction() {
        return action;
    }

    public CallbackContext getCallback() {
        return callback;
    }
}
