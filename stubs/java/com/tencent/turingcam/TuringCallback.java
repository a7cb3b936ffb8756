// Stand-in for the Turing anti-fraud engine's callback (com.tencent.turingcam.TuringCallback), native, not served.
package com.tencent.turingcam;

public interface TuringCallback {
    void onPreviewAvailable();

    void onFinish(long retCode, byte[] payload);

    void onException(Throwable throwable);

    void onPreviewDestroyed();
}
