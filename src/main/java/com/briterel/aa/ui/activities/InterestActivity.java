/*
 * Lists the coverage rights passed in under "data", one expandable row per item. Each row's header
 * is its arrow's parent view; tapping it shows or hides the description and turns the arrow 180
 * degrees. If the list is missing, the exception is caught and printed and the page stays empty.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.OrderDetails;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;

public class InterestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        setHeaderTitle("保障权益");

        LinearLayout container = findViewById(R.id.content_layout);

        ArrayList<OrderDetails.Interest> listInterest=getIntent().getParcelableArrayListExtra("data");
        try {
            for (int i = 0; i < listInterest.size(); i++) {
                OrderDetails.Interest item = listInterest.get(i);
                View convertView = getLayoutInflater().inflate(R.layout.item_interest,null);
                TextView info = convertView.findViewById(butterknife.R.id.info);
                TextView title = convertView.findViewById(butterknife.R.id.title);
                TextView money = convertView.findViewById(R.id.money);
                View arrow = convertView.findViewById(R.id.arrow);
                // The arrow's parent is used as the tap target, so the whole header toggles the
                // row, not just the arrow.
                View layout = (View) arrow.getParent();
                title.setText(item.rightName);
                money.setText(item.rightValue);
                info.setText(item.describe);
                layout.setOnClickListener(v -> {
                    // Visibility of `info` is the only toggle state. Rotation 180 marks an
                    // expanded row and 0 a collapsed one.
                    if (info.getVisibility() == View.VISIBLE) {
                        info.setVisibility(View.GONE);
                        arrow.setRotation(0);
                    } else {
                        info.setVisibility(View.VISIBLE);
                        arrow.setRotation(180);
                    }
                });

                container.addView(convertView);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
