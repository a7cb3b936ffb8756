/*
 * Two side-by-side wheels for year and month, backed by a DateNode tree in which each year holds
 * twelve months and each month holds one node per day. setSelected converts a timestamp into tree
 * indices, clamps any that fall outside the span, and fills and positions both wheels through
 * fillWheelItems. No scroll listeners are attached, so the month wheel keeps whatever list
 * setSelected last gave it. buildDateTree must run before setSelected, which reads the first year.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSelector1 extends LinearLayout {

    public final List<DateNode>  years = new ArrayList<>();
    public WheelView       yearWheel;
    public WheelView      monthWheel;

    public CalendarSelector1(Context context) {
        super(context);
        initView(context);
    }

    public CalendarSelector1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarSelector1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);

        this. yearWheel = new WheelView(context);
        this.monthWheel = new WheelView(context);

        addView( yearWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f  ));
        addView(monthWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f  ));

        // Builds years 2000 to 2020 and then selects the current time, which is clamped to the
        // last day of 2020 if it falls after that.
        buildDateTree(2000, 2020);
        setSelected(System.currentTimeMillis());
    }

    /* 构建 DateNode 树 */
    public void buildDateTree(int start, int end) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 keeps later MONTH changes from overflowing, so getActualMaximum sees the intended
        // month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        years.clear();

        for (int year = start; year <= end; year++) {
            calendar.set(Calendar.YEAR, year);
            DateNode yearNode = new DateNode();
            years.add(yearNode);
            yearNode.value = year;
            yearNode.children = new ArrayList<DateNode>(12);

            for (int month = 0; month < 12; month++) {
                calendar.set(Calendar.MONTH, month);
                DateNode monthNode = new DateNode();
                yearNode.children.add(monthNode);
                monthNode.value = month;
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                monthNode.children = new ArrayList<DateNode>(maxDay);

                for (int day = 0; day < maxDay; day++) {
                    DateNode dayNode = new DateNode();
                    dayNode.value = day + 1;
                    monthNode.children.add(dayNode);
                }
            }
        }
    }

    /* 填充滚轮数据源 */
    public final void fillWheelItems(
            List<String> yearSource , int yearIndex,
            List<String> monthSource, int monthIndex,
            List<String> daySource  , int dayIndex
    ) {
        if(yearSource != null) {
            yearSource.clear();
            for (DateNode year : years) {
                yearSource.add(year.value + "年");
            }
        }
        DateNode year = years.get(yearIndex);
        if(monthSource != null) {
            monthSource.clear();
            for (DateNode month : year.children) {
                monthSource.add((month.value + 1) + "月");
            }
        }
        DateNode month = year.children.get(monthIndex);
        if(daySource != null) {
            daySource.clear();
            for (DateNode day : month.children) {
                daySource.add(day.value + "日");
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public void setSelected(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // Year offset from the first tree year; for example, a time in 2010 with a tree from 2000
        // gives index 10.
        int yearIndex = calendar.get(Calendar.YEAR) - years.get(0).value;
        int monthIndex = calendar.get(Calendar.MONTH);
        int dayIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;


        // Out-of-range years clamp to the first or last node, and the month and day indices follow
        // to that end of the span.
        if(yearIndex < 0) {
            yearIndex = 0;
            monthIndex = 0;
            dayIndex = 0;
        } else if(yearIndex > years.size() - 1) {
            yearIndex = years.size() - 1;
            List<DateNode> months = years.get(yearIndex).children;
            monthIndex = months.size() - 1;
            dayIndex = months.get(monthIndex).children.size() - 1;
        }

        ArrayList<String>  yearSource = new ArrayList<>();
        ArrayList<String> monthSource = new ArrayList<>();
        ArrayList<String>   dayString = new ArrayList<>();

        // A day list is filled too, but only the year and month wheels receive items.
        fillWheelItems(yearSource , yearIndex, monthSource, monthIndex, dayString, dayIndex);
        yearWheel.setItems(yearSource);
        yearWheel.selectIndex(yearIndex, false);

        monthWheel.setItems(monthSource);
        monthWheel.selectIndex(monthIndex, false);

    }

    /**
     * value is a year number, a zero-based month, or a one-based day, depending on its depth in
     * the tree.
     */
    public final class DateNode {
        public int value;
        public List<DateNode> children;
        public DateNode() {}
    }

}
