// Stand-in for the Youtu licence check (com.tencent.ytcommon.util.YTCommonInterface), a native (JNI) library that is not
// served. A licence check stays in force: with no licence service here, every licence is refused (-1).
package com.tencent.ytcommon.util;

import android.content.Context;

public class YTCommonInterface {

    public static int initAuth(Context context, String licence, int type) {
        return -1;
    }
}
