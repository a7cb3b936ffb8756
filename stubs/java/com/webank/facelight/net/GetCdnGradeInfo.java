/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): its settings-file request, sent through the app's face HTTP layer.
 */
package com.webank.facelight.net;

import java.util.List;

import unnamed.FaceHttp;
import unnamed.HttpRequest;

/**
 * 从 CDN 拉取人脸核身的灰度设置(采集时长、质量阈值、特殊 appId 的设置)
 */
public class GetCdnGradeInfo {

    public static class specialSet {
        public List<String> appIdSet;
        public String outOfTime;
        public String turingTime;
        public String recordTime;
        public String authType;
        public String dialogType;
        public String androidFaceAreaMax;
        public String androidFaceAreaMin;
        public String androidFaceYawMax;
        public String androidFaceYawMin;
        public String androidFacePitchMax;
        public String androidFacePitchMin;
        public String androidFaceRollMax;
        public String androidFaceRollMin;
        public int highPixelAndroidVersionThresgold;
    }

    public static class GetGradeInfoResponse {
        public String outOfTime;
        public String turingTime;
        public String recordTime;
        public String authType;
        public String dialogType;
        public String androidLightScore;
        public String androidFaceAreaMax;
        public String androidFaceAreaMin;
        public String androidFaceYawMax;
        public String androidFaceYawMin;
        public String androidFacePitchMax;
        public String androidFacePitchMin;
        public String androidFaceRollMax;
        public String androidFaceRollMin;
        public String androidFacePointsVis;
        public String androidFacePointsPercent;
        public int highPixelAndroidVersionThresgold;
        public specialSet[] specialAppIdSet;
        public String androidUseHighPixel;
    }

    public static void requestExec(String url, HttpRequest.Callback<GetGradeInfoResponse> callback) {
        new FaceHttp().get(url, GetGradeInfoResponse.class, callback);
    }
}
