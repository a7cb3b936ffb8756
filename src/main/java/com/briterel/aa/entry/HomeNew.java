/*
 * Holds one home item in public fields: text, a numeric type, links, an image, product ids and an
 * id.
 */
package com.briterel.aa.entry;

public class HomeNew {

    public String    msgContent;
    public int       type;
    public String    url;
    public String    img;
    public String    productIds;
    public String    title;
    public String    content;
    public String    id;

}
