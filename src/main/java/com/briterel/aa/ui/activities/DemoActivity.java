/*
 * Fills a Material FlowLayout with forty single-line TextView tags built in code, so the tags wrap
 * across as many rows as they need.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.internal.FlowLayout;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends AppCompatActivity {

    public FlowLayout flowLayout;
    public List<String> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        flowLayout = (FlowLayout) findViewById(R.id.flow);

        // Ten passes of four labels give 40 entries, with the same four-label order repeated each
        // pass.
        for (int i = 0; i < 10; i++) {
            items.add("Android");
            items.add("Java");
            items.add("IOS");
            items.add("python");
        }

        // One shared wrap_content params object is used for every tag, so each tag sizes to its
        // own text and the FlowLayout decides where rows break.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }
        for (int i = 0; i < items.size(); i++) {
            //动态创建TextView
            TextView textView = new TextView(this);

            // These padding values are raw pixels, not dp, so the tags look different on screens
            // with other densities.
            textView.setPadding(28, 10, 28, 10);
            textView.setText(items.get(i));
            // Together with setSingleLine, this limits each tag to a width of at most 10 ems on
            // one line.
            textView.setMaxEms(10);
            textView.setSingleLine();
            textView.setLayoutParams(layoutParams);
            flowLayout.addView(textView, layoutParams);
        }
    }

    @Override
    public void finish() {

        getWindow().getDecorView().findFocus();

        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
