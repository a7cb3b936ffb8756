/*
 * Shows a preview of the ShareHelperSettings from the "data" extra together with the "url" extra,
 * sized to the screen width.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.aa.ui.ViewBindingActivity;

import unnamed.SharePbcPreviewBinding;

public class ShareHelperPbcPreviewActivity extends ViewBindingActivity<SharePbcPreviewBinding> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("预览");
        ShareHelperSettings settings = (ShareHelperSettings) getIntent().getParcelableExtra("data");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The width passed is the full display width in pixels, not the preview view's measured
        // width.
        getBinding().preview.bindPreview(settings, getIntent().getStringExtra("url"), dm.widthPixels);
    }
}
