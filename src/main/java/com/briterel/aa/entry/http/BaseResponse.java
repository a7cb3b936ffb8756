/*
 * Carries one response: a string result code, a message, a typed data payload, a token, a
 * timestamp and four int counters named current, pages, size and total. Every field has a getter
 * and setter with no checks, and the int counters read 0 when never set.
 */
package com.briterel.aa.entry.http;

public class BaseResponse<T> {
    private String token;
    /**
     * Kept as a String, not an int, so code comparisons need equals on the text.
     */
    private String httpCode; // 请求结果编码
    private String msg;// 信息提示或异常信息
    private T data;     // 数据载荷
    /**
     * These four are primitives, so a response that omits them cannot be told apart from one that
     * sends 0.
     */
    private int current;
    private int pages;
    private int size;
    private int total;
    private String timestamp;

    public int getCurrent() {
        return current;
    }

    public T getData() {
        return data;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public String getMsg() {
        return msg;
    }

    public int getPages() {
        return pages;
    }


    public int getSize() {
        return size;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setHttpCode(String httpCode) {
        this.httpCode = httpCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
