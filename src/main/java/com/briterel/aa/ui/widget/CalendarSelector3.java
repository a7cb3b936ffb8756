/*
 * Shows a three-column year, month and day picker built from LoopView wheels, and reports the
 * chosen date. populateYears builds a TimeNode tree (years, then 12 months each, then that month's
 * days), and fillWheelItems turns slices of it into wheel labels. Selection changes cascade: a
 * year change re-fires the month wheel's listener, a month change refills the day wheel and
 * re-fires the day wheel's listener, and only a day change reaches the outer listener. init fills
 * the tree from 2000 through the current year before setSelectTime, which needs the tree in place.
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
import com.weigan.loopview.OnItemSelectedListener;

public class CalendarSelector3 extends LinearLayout {
    /**
     * Root of the tree: one node per year in ascending order, so a year wheel index is also an
     * index into this list. populateYears clears and refills it in place.
     */
    public final List<TimeNode> years = new ArrayList<>();

    public WheelColumn yearWheel;
    public WheelColumn monthWheel;
    /**
     * Its labels are rebuilt by onMonthChanged whenever the month or year changes, so its length
     * always matches the selected month.
     */
    public WheelColumn dayWheel;


    public CalendarSelector3(Context context) {
        super(context);
        init(context);
    }

    public CalendarSelector3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarSelector3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Does nothing with the year index itself. Re-firing the month listener makes onMonthChanged
     * rebuild the day labels for the newly chosen year, so February's length follows leap years.
     */
    private void onYearChanged(int selectedItem) {
        // year changed, month wheel re-notifies so the day wheel is refreshed
        monthWheel.notifySelected();
    }

    /**
     * Builds the day labels from the year wheel's current index and the given month index, then
     * sets them on the day wheel, which fires onDayChanged. For example, month index 1 in 2001
     * yields 28 labels, "1日" to "28日".
     */
    private void onMonthChanged(int selectedItem) {

        List<String> showDays = new ArrayList<>();

        // fill days of selected month
        fillWheelItems(null,
                yearWheel.getSelectedItem(),
                null,
                selectedItem,
                showDays,
                0);

        // update dayWheel and notify its listener
        dayWheel.setItemsAndNotify(showDays);
    }

    /**
     * Receives year, 0-based month and 1-based day; while null, onDayChanged skips its lookups.
     */
    public OnSelectChangedListener listener;

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }


    /**
     * The only step in the cascade that calls the outer listener: it resolves all three nodes from
     * the wheels' indices and reports their values.
     */
    private void onDayChanged(int selectedItem) {

        if (listener != null) {
            int selectedY = yearWheel.getSelectedItem();
            int selectedM = monthWheel.getSelectedItem();
            int selectedD = selectedItem;

            TimeNode yearNode = years.get(selectedY);
            TimeNode monthNode = yearNode.children.get(selectedM);
            TimeNode dayNode = monthNode.children.get(selectedD);
            listener.onSelected(yearNode.value, monthNode.value, dayNode.value);
        }
    }


    /**
     * The wheels are created, wired and added before populateYears and setSelectTime run, because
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
        this.yearWheel.setPadding(loopSpacing, 0, 0, 0);

        this.monthWheel = new WheelColumn(context);
        this.monthWheel.setTextSize(18);
        this.monthWheel.setCenterTextColor(Color.parseColor("#3C464F"));
        this.monthWheel.setItemsVisibleCount(5);
        this.monthWheel.setOuterTextColor(Color.parseColor("#999999"));
        this.monthWheel.setDividerColor(Color.TRANSPARENT);

        this.dayWheel = new WheelColumn(context);
        this.dayWheel.setTextSize(18);
        this.dayWheel.setCenterTextColor(Color.parseColor("#3C464F"));
        this.dayWheel.setItemsVisibleCount(5);
        this.dayWheel.setOuterTextColor(Color.parseColor("#999999"));
        this.dayWheel.setDividerColor(Color.TRANSPARENT);
        // Only the two outer columns get dp_30 padding, on their outer edges; the month column has
        // none.
        this.dayWheel.setPadding(0, 0, loopSpacing, 0);

        // Each wheel forwards selections to its own handler, and the handlers drive the year to
        // month to day cascade.
        yearWheel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedItem) {
                onYearChanged(selectedItem);
            }
        });

        monthWheel.setListener(selectedItem -> {
            onMonthChanged(selectedItem);
        });

        dayWheel.setListener(selectedItem -> {
            onDayChanged(selectedItem);
        });

        int wheelHeight = getResources().getDimensionPixelSize(R.dimen.dp_120);
        addView(yearWheel, new LayoutParams(0, wheelHeight, 1));
        // Width 0 with weights 1, 0.8 and 1 shares the row's width by ratio: year and day get
        // 1/2.8, about 35.7% each, and month gets about 28.6%.
        addView(monthWheel, new LayoutParams(0, wheelHeight, 0.8f));
        addView(dayWheel, new LayoutParams(0, wheelHeight, 1));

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
     * Maps the three selected indices to nodes and builds a yyyyMMdd string for DateUtils.parse.
     * For example, year 2005, month index 2 and day value 7 give "2005" + "03" + "07" =
     * "20050307".
     */
    public long getSelectedTime() {

        // 返回选择的时间
        int selectedYearIndex = yearWheel.getSelectedItem();
        int selectedMonthIndex = monthWheel.getSelectedItem();
        int selectedDayIndex = dayWheel.getSelectedItem();

        TimeNode ynode = years.get(selectedYearIndex);
        TimeNode mnode = ynode.children.get(selectedMonthIndex);
        TimeNode dnode = mnode.children.get(selectedDayIndex);

        DecimalFormat y = new DecimalFormat("0000");

        // month values are 0-based, day values 1-based
        DecimalFormat d = new DecimalFormat("00");


        String formatString = y.format(ynode.value)
                + d.format(mnode.value + 1)
                + d.format(dnode.value);
        return DateUtils.parse(formatString, "yyyyMMdd");
    }

    /**
     * Rebuilds the tree for from to to inclusive; a from larger than to leaves years empty. One
     * Calendar is reused, with year and month set before getActualMaximum, so February 2000 gets
     * 29 day nodes and February 2001 gets 28.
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
     * Fills the caller's label lists from the tree. A null list is skipped, and each non-null list
     * is cleared before filling so it can be reused. Years cover the whole tree, months come from
     * the year at selectYearIndex, days from the month at selectMonthIndex. An index outside the
     * tree throws IndexOutOfBoundsException from List.get.
     */
    public final void fillWheelItems(List<String> showYears, int selectYearIndex,
                                List<String> showMonths, int selectMonthIndex,
                                List<String> showDays, int selectDayIndex) {

        int selectedYear = selectYearIndex;
        int selectedMonth = selectMonthIndex;

        if (showYears != null) {
            showYears.clear();
            for (TimeNode yearNode : this.years) {
                showYears.add(yearNode.value + "年");
            }
        }

        TimeNode yearNode = this.years.get(selectedYear);

        if (showMonths != null) {
            showMonths.clear();
            for (TimeNode monthNode : yearNode.children) {
                showMonths.add((monthNode.value + 1) + "月");
            }
        }
        TimeNode monthNode = yearNode.children.get(selectedMonth);

        if (showDays != null) {
            showDays.clear();
            for (TimeNode dayNode : monthNode.children) {
                showDays.add(dayNode.value + "日");
            }
        }
    }

    /**
     * Turns a timestamp into wheel positions, clamped to the tree; years must not be empty. With
     * years 2000 to 2010, a time in 1999 selects index 0, January and day index 0. A time in 2012
     * gives yearDiff 12, which is more than 10, so it selects index 10, month index 11 and day
     * index 30, December's last day.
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

        // All three label lists come from the clamped indices, so the day labels match the chosen
        // month's length.
        fillWheelItems(showYears, yearDiff, showMonths, monthDiff[0], showDays, dayDiff[0]);

        // Here each wheel gets its items before its position.
        yearWheel.setItems(showYears);
        yearWheel.setCurrentPosition(yearDiff);

        monthWheel.setItems(showMonths);
        monthWheel.setCurrentPosition(monthDiff[0]);

        dayWheel.setItems(showDays);
        dayWheel.setCurrentPosition(dayDiff[0]);

    }

    /**
     * LoopView subclass used for each column. It adds a way to re-fire the selection listener,
     * which drives the cascade between columns.
     */
    public class WheelColumn extends LoopView {

        /**
         * Holds the listener read from LoopView by getListener; it stays null until a non-null
         * value is read.
         */
        public OnItemSelectedListener cachedListener;

        public WheelColumn(Context context) {
            super(context);
        }

        // invokes the selection listener with the current item right away
        public void notifySelected() {
            // Does nothing when getListener returns null, including when reflection fails.
            if (getListener() != null) {
                getListener().onItemSelected(getSelectedItem());
            }
        }

        /**
         * Reads the LoopView field g by reflection and caches it. While the cache is null the
         * field is read again on every call; if reflection throws, the exception is printed and
         * null is returned.
         */
        public OnItemSelectedListener getListener() {

            if (cachedListener == null) {
                try {
                    Field aField = LoopView.class.getDeclaredField("g");
                    aField.setAccessible(true);
                    cachedListener = (OnItemSelectedListener) aField.get(this);
                    return cachedListener;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return cachedListener;
            }
        }

        // divider line positions, read from LoopView by reflection and cached
        public int cachedFirstLine;
        public int cachedSecondLine;

        public int getFirstLineY() {
            // 0 serves as "not read yet", so a stored value of 0 is read again on every call. If
            // reflection throws, 0 is returned and nothing is cached.
            if (cachedFirstLine == 0) {
                try {
                    Field aField = LoopView.class.getDeclaredField("w");
                    aField.setAccessible(true);
                    cachedFirstLine = (Integer) aField.get(this);
                    return cachedFirstLine;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return cachedFirstLine;
            }
        }

        public int getSecondLineY() {
            // Same caching rule as getFirstLineY, applied to field x.
            if (cachedSecondLine == 0) {
                try {
                    Field aField = LoopView.class.getDeclaredField("x");
                    aField.setAccessible(true);
                    cachedSecondLine = (Integer) aField.get(this);
                    return cachedSecondLine;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else {
                return cachedSecondLine;
            }
        }

        /**
         * Created by initPaint on the first draw and reused for later frames.
         */
        public Paint dividerPaint;

        /**
         * Draws two lines across this column's full width on top of the wheel content. The y
         * positions come from yearWheel, so all three columns draw at the year wheel's line
         * positions.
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


        // sets the items and notifies the listener of the current selection
        public final void setItemsAndNotify(List<String> list) {
            // The listener fires after the items are replaced, so it sees the new list. For
            // dayWheel, this is what carries a year or month change through to the outer listener.
            super.setItems(list);
            notifySelected();
        }

    }

    /**
     * month is 0-based and day is 1-based, as stored in TimeNode.value.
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
