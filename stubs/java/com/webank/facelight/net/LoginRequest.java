/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its face-service login request, sent through the app's face HTTP layer.
 */
package com.webank.facelight.net;

import com.webank.facelight.net.model.Param;

import java.util.HashMap;
import java.util.Map;

import unnamed.FaceHttp;
import unnamed.HttpRequest;

/**
 * 人脸核身登录：把本次会话的参数和加密密钥交给服务端，服务端回加密的登录结果(enMsg)
 */
public class LoginRequest {

    public static class LoginResponse {
        public String enMsg;
    }

    public static void requestExec(FaceHttp httpClient, String url, HttpRequest.Callback<LoginResponse> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderNo", Param.getOrderNo());
        body.put("faceId", Param.getFaceId());
        body.put("compareMode", Param.getCompareMode());
        body.put("deviceInfo", Param.getDeviceInfo());
        body.put("enKey", Param.getEnKey());
        httpClient.postJson(url, body, LoginResponse.class, callback);
    }
}
