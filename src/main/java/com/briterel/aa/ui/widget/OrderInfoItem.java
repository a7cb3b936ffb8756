/*
 * Builds one horizontal row of two text views. On the left is a grey key sized to its own text; on
 * the right is a darker value that takes the remaining width and is aligned to the right edge.
 * Both texts can come from XML attributes at inflation or from the setters later.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.dldyr.R;

/**
 * 订单信息的一行：左侧为名称，右侧为取值
 */
public class OrderInfoItem extends LinearLayout {

    public TextView keyView;
    public TextView valueView;

    public OrderInfoItem(Context context) {
        this(context, null);
    }

    public OrderInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to keep it
        // from being scaled a second time.
        float textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
        keyView = new TextView(context);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        keyView.setTextColor(Color.parseColor("#999999"));
        addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        valueView.setTextColor(Color.parseColor("#333333"));
        valueView.setGravity(Gravity.END);
        // Zero width with weight 1 gives the value all the space left after the key and the 15dp
        // gap, so a long value wraps inside that space instead of pushing the key aside.
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        valueParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
        addView(valueView, valueParams);

        // Attributes are read only when the view is inflated from XML. A missing attribute yields
        // null, which leaves that text empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderInfoItem);
            keyView.setText(a.getText(R.styleable.OrderInfoItem_oii_keyText));
            valueView.setText(a.getText(R.styleable.OrderInfoItem_oii_valueText));
            a.recycle();
        }
    }

    public void setKeyText(CharSequence text) {
        keyView.setText(text);
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
    }
}
