/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its request that hands the device defender's package to the face service.
 */
package com.webank.facelight.net;

import com.webank.facelight.net.model.Param;

import java.util.HashMap;
import java.util.Map;

import unnamed.FaceHttp;
import unnamed.HttpRequest;

public class SendTuringPackage {

    public static class GetFaceCompareTypeResponse {
        public String enMsg;
    }

    public static void requestExec(FaceHttp httpClient, String url, String turingPackage,
                                   HttpRequest.Callback<GetFaceCompareTypeResponse> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderNo", Param.getOrderNo());
        body.put("turingPackage", turingPackage);
        httpClient.postJson(url, body, GetFaceCompareTypeResponse.class, callback);
    }
}
