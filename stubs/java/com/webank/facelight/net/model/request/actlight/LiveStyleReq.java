/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the light liveness style answer.
 */
package com.webank.facelight.net.model.request.actlight;

public class LiveStyleReq {
    public SelectData select_data;
}
