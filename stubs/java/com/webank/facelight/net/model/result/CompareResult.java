/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the decrypted answer of the compare request.
 */
package com.webank.facelight.net.model.result;

public class CompareResult {
    public String code;
    public String msg;
    public String retry;
    public String sign;
    public String liveRate;
    public String similarity;
}
