/*
 * Finishes as soon as it is created, so launching it shows nothing.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.os.Bundle;

public class CheckUpgradeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
