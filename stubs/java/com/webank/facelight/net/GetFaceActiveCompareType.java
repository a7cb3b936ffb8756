/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its liveness resource request (action types, light colours), sent through the app's face HTTP layer.
 */
package com.webank.facelight.net;

import com.webank.facelight.net.model.Param;
import com.webank.facelight.net.model.request.actlight.SelectData;

import java.util.HashMap;
import java.util.Map;

import unnamed.FaceHttp;
import unnamed.HttpRequest;

public class GetFaceActiveCompareType {

    public static class GetFaceCompareTypeResponse {
        public String enMsg;
    }

    public static void requestExec(FaceHttp httpClient, String url, String compareType, SelectData selectData,
                                   HttpRequest.Callback<GetFaceCompareTypeResponse> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderNo", Param.getOrderNo());
        body.put("faceId", Param.getFaceId());
        body.put("gradeCompareType", compareType);
        body.put("selectData", selectData);
        httpClient.postJson(url, body, GetFaceCompareTypeResponse.class, callback);
    }
}
