/*
 * Adds nothing of its own; onCreate only runs BaseActivity's creation and sets no layout.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;

import com.briterel.aa.ui.BaseActivity;

public class GuideActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
