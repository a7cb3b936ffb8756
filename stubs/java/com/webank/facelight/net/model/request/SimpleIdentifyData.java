/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the identity data of the simple mode, encrypted and handed back to the caller.
 */
package com.webank.facelight.net.model.request;

import com.webank.facelight.net.model.request.actlight.FlashReq;

public class SimpleIdentifyData {
    public String deviceInfo;
    public String turingPackage;
    public String modeType;
    public String activeType;
    public String luxJudge;
    public FlashReq flashReqDTO;
    public String userVideoStr;
    public String rotate;
}
