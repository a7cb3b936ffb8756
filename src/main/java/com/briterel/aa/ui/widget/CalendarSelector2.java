/*
 * Shows a two-column year and month picker built from two LoopView wheels side by side, and
 * reports or returns the chosen month. populateYears builds a tree of TimeNode objects (years,
 * then 12 months each, then that month's days) that backs both wheels, and fillWheelItems turns
 * the tree into the label lists the wheels show. init styles and adds the wheels, fills the tree
 * from 2000 through the current year, then calls setSelectTime, so the tree exists before any
 * selection is set. Wheel callbacks and getSelectedTime both map the two wheels' selected indices
 * back to tree nodes to get the year and 0-based month.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weigan.loopview.LoopView;
import com.briterel.dldyr.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;

public class CalendarSelector2 extends LinearLayout {
    /**
     * Root of the tree: one node per year in ascending order from populateYears' from value, so a
     * year wheel index is also an index into this list. populateYears clears and refills it in
     * place.
     */
    public final List<TimeNode> years = new ArrayList<>();

    /**
     * Left column; its selected index indexes years.
     */
    public WheelColumn yearWheel;
    /**
     * Right column; its selected index indexes the selected year's 12 month children, so it runs 0
     * to 11.
     */
    public WheelColumn monthWheel;

    public CalendarSelector2(Context context) {
        super(context);
        init(context);
    }

    public CalendarSelector2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarSelector2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs on each year wheel selection: combines the new year index with the month wheel's
     * current index and reports day as 0. Nothing is looked up when no listener is set.
     */
    private void onYearChanged(int selectedItem) {
        if (listener != null) {
            TimeNode ynode = years.get(selectedItem);
            int month = monthWheel.getSelectedItem();
            TimeNode mnode = ynode.children.get(month);
            listener.onSelected(ynode.value, mnode.value, 0);
        }
    }

    /**
     * Same lookup as onYearChanged, but the year comes from the year wheel and the month from the
     * new index.
     */
    private void onMonthChanged(int selectedItem) {
        if (listener != null) {
            TimeNode ynode = years.get(yearWheel.getSelectedItem());
            TimeNode mnode = ynode.children.get(selectedItem);
            listener.onSelected(ynode.value, mnode.value, 0);
        }
    }

    /**
     * The wheels are created and added before populateYears and setSelectTime run, because
     * setSelectTime pushes labels and positions into them.
     */
    public final void init(Context context) {
        setOrientation(HORIZONTAL);
        int loopSpacing = getResources().getDimensionPixelSize(R.dimen.dp_30);

        this.yearWheel = new WheelColumn(context);
        this.yearWheel.setTextSize(18);
        this.yearWheel.setCenterTextColor(Color.parseColor("#3C464F"));
        this.yearWheel.setItemsVisibleCount(5);
        this.yearWheel.setOuterTextColor(Color.parseColor("#999999"));
        this.yearWheel.setDividerColor(Color.TRANSPARENT);
        // Left padding on the year column and right padding on the month column put the dp_30
        // spacing on the outer edges only.
        this.yearWheel.setPadding(loopSpacing, 0, 0, 0);

        this.monthWheel = new WheelColumn(context);
        this.monthWheel.setTextSize(18);
        this.monthWheel.setCenterTextColor(Color.parseColor("#3C464F"));
        this.monthWheel.setItemsVisibleCount(5);
        this.monthWheel.setOuterTextColor(Color.parseColor("#999999"));
        this.monthWheel.setDividerColor(Color.TRANSPARENT);
        this.monthWheel.setPadding(0, 0, loopSpacing, 0);

        yearWheel.setListener(selectedItem -> {
            onYearChanged(selectedItem);
        });
        monthWheel.setListener(selectedItem -> onMonthChanged(selectedItem));

        int wheelHeight = getResources().getDimensionPixelSize(R.dimen.dp_120);
        // Width 0 with weight 1 on each wheel splits the row's width equally between the two
        // columns, each dp_120 tall.
        this.addView(yearWheel, new LayoutParams(0, wheelHeight, 1));
        this.addView(monthWheel, new LayoutParams(0, wheelHeight, 1));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // The range is inclusive, so years holds at least one entry unless the clock's year is
        // before 2000.
        populateYears(2000, calendar.get(Calendar.YEAR));

        // update to current time
        setSelectTime(System.currentTimeMillis());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Maps the selected wheel indices to nodes and builds a yyyyMM string for DateUtils.parse. For
     * example, year 2005 with month index 2 gives "2005" + "03" = "200503"; no day is part of the
     * pattern.
     */
    public long getSelectedTime() {

        // 返回选择的时间
        int selectedYearIndex = yearWheel.getSelectedItem();
        int selectedMonthIndex = monthWheel.getSelectedItem();

        TimeNode ynode = years.get(selectedYearIndex);
        TimeNode mnode = ynode.children.get(selectedMonthIndex);

        DecimalFormat y = new DecimalFormat("0000");

        // month values are 0-based
        DecimalFormat m = new DecimalFormat("00");


        String formatString = y.format(ynode.value) + m.format(mnode.value + 1);
        return DateUtils.parse(formatString, "yyyyMM");
    }

    /**
     * Rebuilds the tree for from to to inclusive; a from larger than to leaves years empty. One
     * Calendar is reused, with year and month set before getActualMaximum, so each month gets its
     * real length: February 2000 gets 29 day nodes, February 2001 gets 28.
     */
    public void populateYears(int from, int to) {

        Calendar calendar = Calendar.getInstance();
        // start at the first day so that changing the month never rolls over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Clearing first keeps a repeated call from adding a second range after the first.
        years.clear();

        for (int year = from; year <= to; year++) {

            calendar.set(Calendar.YEAR, year);
            TimeNode ynode = new TimeNode();
            this.years.add(ynode);
            ynode.value = year;

            List<TimeNode> monthNodes = new ArrayList<>(12);
            ynode.children = monthNodes;
            for (int month = 0; month < 12; month++) {

                calendar.set(Calendar.MONTH, month);
                TimeNode mnode = new TimeNode();
                monthNodes.add(mnode);
                // Stored 0-based to match Calendar.MONTH; the day nodes below store 1-based day
                // numbers.
                mnode.value = month;

                int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                List<TimeNode> dayNodes = new ArrayList<>(dayCount);
                mnode.children = dayNodes;
                for (int day = 0; day < dayCount; day++) {
                    TimeNode dnode = new TimeNode();
                    dayNodes.add(dnode);
                    dnode.value = day + 1;
                }
            }
        }
    }

    /**
     * Receives year, 0-based month and 0 on each wheel selection; while null, the callbacks skip
     * all lookups.
     */
    public OnSelectChangedListener listener;

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the caller's label lists from the tree. A null list is skipped, and each non-null list
     * is cleared before filling so it can be reused. Years cover the whole tree, months come from
     * the year at yearIndex, days from the month at monthIndex. An index outside the tree throws
     * IndexOutOfBoundsException from List.get. Month labels add 1, so value 0 becomes "1月".
     */
    public final void fillWheelItems(List<String> years, int yearIndex, List<String> months, int monthIndex, List<String> days, int dayIndex) {
        int selectedYear = yearIndex;
        int selectedMonth = monthIndex;

        if (years != null) {
            years.clear();
            for (TimeNode yearNode : this.years) {
                years.add(yearNode.value + "年");
            }
        }

        TimeNode yearNode = this.years.get(selectedYear);

        if (months != null) {
            months.clear();
            for (TimeNode monthNode : yearNode.children) {
                months.add((monthNode.value + 1) + "月");
            }
        }

        TimeNode monthNode = yearNode.children.get(selectedMonth);

        if (days != null) {
            days.clear();
            for (TimeNode dayNode : monthNode.children) {
                days.add(dayNode.value + "日");
            }
        }
    }

    /**
     * Turns a timestamp into wheel positions, clamped to the tree; years must not be empty, since
     * its first entry is the base. With years 2000 to 2010, a time in 1999 gives yearDiff -1,
     * which becomes index 0 with month and day index 0. A time in 2012 gives 12, which is more
     * than 10, so it becomes index 10 with month index 11 and day index 30, December's last day.
     */
    public void setSelectTime(long time) {

        // 设置当前要选择的时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // The offset from the first year is used directly as the year wheel index.
        int yearDiff = calendar.get(Calendar.YEAR) - years.get(0).value;
        int[] monthDiff = new int[]{calendar.get(Calendar.MONTH)};
        int[] dayDiff = new int[]{calendar.get(Calendar.DAY_OF_MONTH) - 1};


        if (yearDiff < 0) {
            // smaller than start year
            // select first day
            Arrays.fill(monthDiff, 0);
            Arrays.fill(dayDiff, 0);
            yearDiff = 0;
        } else if (yearDiff > years.size() - 1) {
            // over max year
            // select last day
            yearDiff = years.size() - 1;
            List<TimeNode> monthChild = years.get(yearDiff).children;
            monthDiff[0] = monthChild.size() - 1;
            dayDiff[0] = monthChild.get(monthDiff[0]).children.size() - 1;
        }

        ArrayList<String> showYears = new ArrayList<>();
        ArrayList<String> showMonths = new ArrayList<>();
        ArrayList<String> showDays = new ArrayList<>();

        // Builds only the year and month labels; the month labels come from the clamped year.
        fillWheelItems(showYears, yearDiff, showMonths, monthDiff[0], null, dayDiff[0]);

        // Each wheel gets its position before its items.
        yearWheel.setInitPosition(yearDiff);
        yearWheel.setItems(showYears);

        monthWheel.setInitPosition(monthDiff[0]);
        monthWheel.setItems(showMonths);

    }

    /**
     * LoopView subclass used for each column; the constructor turns looping off through setLoop.
     */
    public class WheelColumn extends LoopView {

        public WheelColumn(Context context) {
            super(context);
            setLoop(false);
        }

        // divider line positions, read from LoopView by reflection and cached
        public int firstLineY;
        public int secondLineY;
        public int getFirstLineY(){
            // 0 serves as "not read yet", so a stored value of 0 is read again on every call. If
            // reflection throws, 0 is returned and nothing is cached.
            if(firstLineY == 0) {
                try {
                    Field aField = LoopView.class.getDeclaredField("w");
                    aField.setAccessible(true);
                    firstLineY = (Integer) aField.get(this);
                    return firstLineY;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }else {
                return firstLineY;
            }

        }
        public int getSecondLineY(){
            // Same caching rule as getFirstLineY, applied to field x.
            if(secondLineY == 0) {
                try {
                    Field aField = LoopView.class.getDeclaredField("x");
                    aField.setAccessible(true);
                    secondLineY = (Integer) aField.get(this);
                    return secondLineY;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }else {
                return secondLineY;
            }
        }

        /**
         * Created by initPaint on the first draw and reused for later frames.
         */
        public Paint dividerPaint;

        /**
         * Draws two lines across this column's full width on top of the wheel content. The y
         * positions come from yearWheel, so both columns draw at the year wheel's line positions.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            initPaint();
            canvas.drawLine(0, yearWheel.getFirstLineY(), getMeasuredWidth(), yearWheel.getFirstLineY(), dividerPaint);
            canvas.drawLine(0, yearWheel.getSecondLineY(), getMeasuredWidth(), yearWheel.getSecondLineY(), dividerPaint);
        }

        public final void initPaint() {
            if (dividerPaint == null) {
                dividerPaint = new Paint();
                dividerPaint.setAntiAlias(true);
                dividerPaint.setColor(Color.parseColor("#DEE2EA"));
                dividerPaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_1));
            }
        }

        /**
         * Writes the boolean LoopView field v by reflection; if that throws, the exception is
         * printed and the field keeps its value.
         */
        public void setLoop(boolean loop) {
            try {
                Field field = LoopView.class.getDeclaredField("v");
                field.setAccessible(true);
                field.setBoolean(this, loop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * month is 0-based, as stored in TimeNode.value.
     */
    public interface OnSelectChangedListener {
        void onSelected(int year, int month, int day);
    }

    /**
     * Year nodes hold the year and 12 month children; month nodes hold the 0-based month and one
     * child per day; day nodes hold the 1-based day and are never given children, so theirs stays
     * null.
     */
    public final class TimeNode {
        public List<TimeNode> children;
        public int value;

    }
}
