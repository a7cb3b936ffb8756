package com.briterel.aa.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.briterel.dldyr.R;
import com.google.android.material.internal.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The build's resource pipeline: the app's layout, inflated through R from the aapt-built APK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoActivityTest {

    @Test
    public void inflatesItsLayoutAndFillsTheFlow() {
        try (ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup()) {
            FlowLayout flow = controller.get().findViewById(R.id.flow);
            assertEquals(40, flow.getChildCount());
            assertEquals("Java", ((TextView) flow.getChildAt(5)).getText().toString());
        }
    }
}
