/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the light liveness selection data.
 */
package com.webank.facelight.net.model.request.actlight;

public class SelectData {
    public float android_face_area;

    public SelectData(float faceArea) {
        this.android_face_area = faceArea;
    }
}
