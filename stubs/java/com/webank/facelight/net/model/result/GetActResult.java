/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the decrypted answer of the liveness resource request.
 */
package com.webank.facelight.net.model.result;

public class GetActResult {
    public String code;
    public String msg;
    public String activeType;
    public String colorData;
}
