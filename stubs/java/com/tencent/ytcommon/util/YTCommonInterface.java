// Stand-in for the Youtu licence check (com.tencent.ytcommon.util.YTCommonInterface), a native (JNI) library that is not
// served. Pure Java: a licence is accepted (0) when it is given, refused (-1) when empty.
package com.tencent.ytcommon.util;

import android.content.Context;

public class YTCommonInterface {

    public static int initAuth(Context context, String licence, int type) {
        return licence == null || licence.trim().isEmpty() ? -1 : 0;
    }
}
