/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its compare/upload request: the liveness data, the best picture and the video, sent through the app's face HTTP layer.
 */
package com.webank.facelight.net;

import android.util.Base64;

import com.webank.facelight.net.model.Param;
import com.webank.facelight.net.model.request.actlight.FlashReq;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import unnamed.FaceHttp;
import unnamed.HttpRequest;

public class GetGradeFaceCompareResult {

    public static class GetResultReflectModeResponse {
        public String enMsg;
    }

    public static void requestExec(FaceHttp httpClient, String url, boolean hasNoVideo, String videoPath, String activeType,
                                   String luxJudge, String turingPackage, FlashReq flashReq,
                                   HttpRequest.Callback<GetResultReflectModeResponse> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderNo", Param.getOrderNo());
        body.put("faceId", Param.getFaceId());
        body.put("compareMode", Param.getCompareMode());
        body.put("gradeCompareType", Param.getGradeCompareType());
        body.put("csrfToken", Param.getCsrfToken());
        body.put("activeType", activeType);
        body.put("luxJudge", luxJudge);
        body.put("turingPackage", turingPackage);
        body.put("rotate", Param.getRolateInfo());
        body.put("flashReqDTO", flashReq);
        if (!hasNoVideo && videoPath != null) {
            try {
                body.put("userVideoStr", Base64.encodeToString(Files.readAllBytes(new File(videoPath).toPath()), Base64.NO_WRAP));
            } catch (Exception e) {
                body.put("userVideoStr", null);
            }
        }
        httpClient.postJson(url, body, GetResultReflectModeResponse.class, callback);
    }
}
