/*
 * Wraps an Activity so it can travel with a request and be read back.
 */
package com.briterel.aa.entry;

import android.app.Activity;

public class RequestLife {

    public Activity mActivity;

    public RequestLife(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

}
