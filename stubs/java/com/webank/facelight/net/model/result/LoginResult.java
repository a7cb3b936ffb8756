/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its login result model.
 */
package com.webank.facelight.net.model.result;

/**
 * 人脸核身登录接口解密后的结果
 */
public class LoginResult {

    public String code;
    public String msg;
    public String needLogReport;
    public String needAuth;
    public String protocolCorpName;
    public String authProtocolVersion;
    public String testMsg;
    public String activeType;
    public String gradeCompareType;
    public String optimalGradeType;
    public String colorData;
    public String csrfToken;
}
