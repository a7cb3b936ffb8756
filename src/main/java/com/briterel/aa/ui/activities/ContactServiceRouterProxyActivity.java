/*
 * Opens a fixed web address through ActivityActionLauncher and finishes at once, acting as an
 * entry point with no screen of its own.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ActivityActionLauncher;

public class ContactServiceRouterProxyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityActionLauncher.getInstance().open(this, "https://portal.broker.example/apps/kefu");
        finish();
    }
}
