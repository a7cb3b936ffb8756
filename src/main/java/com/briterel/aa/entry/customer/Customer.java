/*
 * Plain data holder for one customer record: personal details, several phone numbers, the identity
 * number in raw, masked and encrypted forms, tags, contact notes and assignment ids. Most fields
 * have a getter. Only age, area, name and sex have setters, so every other field keeps its default
 * unless it is filled by other means. Nothing is validated or derived, and each getter returns
 * exactly what was stored.
 */
package com.briterel.aa.entry.customer;

import java.util.List;

/**
 * des:客户信息类
 */

public class Customer {
    private String name;//客户名字
    private String insureIntent;//投保意向
    private String area;//客户所在地
    /**
     * The getter returns this list reference itself, so a caller's changes affect this customer;
     * with no setter it stays null unless filled elsewhere.
     */
    private List<TagsBean> tags;//客户标签
    private String planCode;//方案
    private String sex;//性别
    /**
     * A primitive int, so an unset age reads as 0 and cannot be told apart from a real 0; the same
     * holds for day.
     */
    private int age;//年龄
    private int day;//天数
    private String mobile;//手机号码
    private String type;//类型
    private String createTime;//创建时间
    private String address;//地址
    private String id;//id
    private String userName;//用户名
    private String status;//用户状态;
    private String salesmanId;//销售id
    private String customerId;//客户id
    private String cardNo;//身份证号
    private String birthDate;//出生日期
    private String channelType;//渠道类型
    private String reserveTime;//预约时间
    /**
     * Held as text rather than a boolean, so callers must compare strings; like most fields here
     * it has no setter.
     */
    private String delFlag;//删除标志
    private String communicationRemark;//备注
    private String cardNoMask;//脱敏证件号码
    private String cardNoKms;//身份证加密
    private String mobile1;//手机号码1
    private String mobile2;//手机号码2
    private String mobile3;//手机号码3
    private String communicationType;//沟通类型
    private String birthWishesDate;//祝福日期
    private String sourceUrl;//来源地址
    private String communicationTime;//沟通时间
    private String icon;//头像
    private String product;//产品


    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }

    public String getArea() {
        return area;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getBirthWishesDate() {
        return birthWishesDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNoKms() {
        return cardNoKms;
    }

    public String getCardNoMask() {
        return cardNoMask;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getCommunicationRemark() {
        return communicationRemark;
    }

    public String getCommunicationTime() {
        return communicationTime;
    }

    public String getCommunicationType() {
        return communicationType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getDay() {
        return day;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getInsureIntent() {
        return insureIntent;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public String getMobile3() {
        return mobile3;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getPlanCode() {
        return planCode;
    }

    public String getProduct() {
        return product;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Declared after the getters but still an ordinary instance field; it has a getter and no
     * setter, so it stays null unless set by other means.
     */
    private String msg;


    /**
     * Accepts any int, including negative values, because there is no range check.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
