/*
 * A named service button with an image and a target link.
 */
package com.briterel.aa.entry;

public class ServiceBtn {
    public String name;
    public String img;
    public String url;
}
