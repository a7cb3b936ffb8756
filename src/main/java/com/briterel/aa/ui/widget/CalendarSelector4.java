/*
 * Builds a three-column year, month and day picker from wheel columns laid side by side, backed by
 * a tree of DateNode values that covers every day from a fixed first year through the current
 * year. Wheel positions are indices into the levels of that tree, and both the labels shown and
 * the values reported come from it. Choosing a year re-fires the month wheel after a delay. The
 * month handler then rebuilds the day column, and the day handler reports the three values to
 * OnSelectChangedListener. buildYears must run before setSelectTime, fillLists or getSelectedTime,
 * since each of these reads years.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.contrarywind.view.WheelView;
import com.briterel.dldyr.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class CalendarSelector4 extends LinearLayout {

    /**
     * Year nodes in ascending order. Each holds 12 month nodes with values 0 to 11, and each month
     * holds day nodes numbered from 1 to that month's length.
     */
    public final List<DateNode> years = new ArrayList<>();
    public OnSelectChangedListener selectListener;

    public WheelColumn yearWheel;
    public WheelColumn monthWheel;
    public WheelColumn dayWheel;

    public CalendarSelector4(Context context) {
        super(context);
        init(context);
    }

    public CalendarSelector4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarSelector4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this. The tree is built before setSelectTime because
     * setSelectTime reads years.get(0).
     */
    public final void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        // Padding goes only on the outer edge of the year and day columns. WheelColumn.onDraw
        // shifts the text by left minus right padding, so year text moves right and day text moves
        // left.
        final int mSideSpace = getResources().getDimensionPixelSize(R.dimen.dp_20);

        yearWheel = new WheelColumn(context);
        yearWheel.setPadding(mSideSpace, 0, 0, 0);

        monthWheel = new WheelColumn(context);

        dayWheel = new WheelColumn(context);
        dayWheel.setPadding(0, 0, mSideSpace, 0);


        yearWheel.setOnItemSelectedListener(this::onYearSelected);
        monthWheel.setOnItemSelectedListener(this::onMonthSelected);
        dayWheel.setOnItemSelectedListener(this::onDaySelected);

        // Zero widths with weights split the row 1 : 0.8 : 1, so out of 2.8 units the month column
        // gets about 29 percent of the width.
        addView(yearWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        addView(monthWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
        addView(dayWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));


        final Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        buildYears(2000, mCalendar.get(Calendar.YEAR));
        setSelectTime(System.currentTimeMillis());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The month list is the same for every year. Re-firing the month listener after its delay runs
     * onMonthSelected, which reads the new year index and rebuilds the days, so February gets 28
     * or 29 entries.
     */
    private void onYearSelected(int position) {
        monthWheel.notifySelectedDelayed();
    }

    /**
     * The null lists skip the year and month levels. setItemsAndNotify then schedules
     * onDaySelected, so the listener sees the new combination.
     */
    private void onMonthSelected(int position) {
        final List<String> list = new ArrayList<>();
        fillLists(null, yearWheel.getSelectedIndex(), null, position, list, 0);
        dayWheel.setItemsAndNotify(list);
    }

    /**
     * The month value passed on is zero-based, matching Calendar.MONTH, while the day value starts
     * at 1.
     */
    private void onDaySelected(int position) {
        if (selectListener != null) {
            final DateNode dateNode1 = years.get(yearWheel.getSelectedIndex());
            final DateNode dateNode2 = dateNode1.children.get(monthWheel.getSelectedIndex());
            final DateNode dateNode3 = dateNode2.children.get(position);
            selectListener.onSelect(dateNode1.value, dateNode2.value, dateNode3.value);
        }
    }


    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.selectListener = listener;
    }


    /**
     * 选中指定的时间
     *
     * @param milliSeconds milliseconds
     */
    public void setSelectTime(long milliSeconds) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        final int listYear = calendar.get(Calendar.YEAR);
        final int startListYear = years.get(0).value;

        // Clamps the year to the built range. An offset below 0 selects position 0 with the first
        // month and first day. An offset past the end selects the last day of the last month. An
        // offset in range uses the month and day of the given time.
        final int yearOffset = listYear - startListYear;
        int currentYearPos = (yearOffset < 0)
                ? 0 : ((yearOffset > (years.size() - 1)) ? (years.size() - 1) : yearOffset);

        int currentMonthPos = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is already a zero-based month index, and the day of month minus one is
        // the index into the day list.
        int currentDayPos = calendar.get(Calendar.DATE) - 1;

        if (yearOffset < 0) {
            currentDayPos = 0;
            currentMonthPos = 0;
        } else if (yearOffset > (years.size() - 1)) {

            currentYearPos = years.size() - 1;

            final DateNode dateNode1 = years.get(currentYearPos);
            final List<DateNode> l1 = dateNode1.children;

            currentMonthPos = l1.size() - 1;

            final DateNode dateNode2 = l1.get(currentMonthPos);
            final List<DateNode> l2 = dateNode2.children;

            currentDayPos = l2.size() - 1;
        }

        final List<String> l0 = new ArrayList<>();
        final List<String> l1 = new ArrayList<>();
        final List<String> l2 = new ArrayList<>();

        // This uses setItems rather than setItemsAndNotify, so the method itself schedules no
        // delayed selection callback.
        fillLists(l0, currentYearPos, l1, currentMonthPos, l2, currentDayPos);

        yearWheel.setItems(l0);
        yearWheel.setCurrentItem(currentYearPos);

        monthWheel.setItems(l1);
        monthWheel.setCurrentItem(currentMonthPos);

        dayWheel.setItems(l2);
        dayWheel.setCurrentItem(currentDayPos);
    }

    /**
     * Writes labels into each non-null output list after clearing it. i0 and i1 always drive the
     * descent, so they must be valid even when their list is null; i2 is never read. Month labels
     * show value plus one, so value 0 shows as 1.
     */
    public final void fillLists(List<String> outputList0, int i0,
                                List<String> outputList1, int i1,
                                List<String> outputList2, int i2) {
        // 获取截至 i0 的选择列表
        if (outputList0 != null) {
            outputList0.clear();
            for (DateNode d0 : years) {
                outputList0.add(d0.value + "年");
            }
        }
        final DateNode dateNode0 = years.get(i0);

        // 获取截至 i0、i1 所选择的列表
        if (outputList1 != null) {
            outputList1.clear();
            for (DateNode d1 : dateNode0.children) {
                outputList1.add((d1.value + 1) + "月");
            }
        }
        final DateNode dateNode1 = dateNode0.children.get(i1);

        // 获取截至 i0、i1、i2 所选择的列表
        if (outputList2 != null) {
            outputList2.clear();
            for (DateNode d2 : dateNode1.children) {
                outputList2.add(d2.value + "日");
            }
        }
    }

    /**
     * Rebuilds the tree for yearFrom through yearTo inclusive. If yearFrom is greater than yearTo,
     * years is left empty, and the years.get(0) call in setSelectTime then throws
     * IndexOutOfBoundsException.
     */
    public void buildYears(int yearFrom, int yearTo) {
        final Calendar c = Calendar.getInstance();
        // The day is pinned to 1 before the month changes. Otherwise, with a current date of the
        // 31st, setting February would roll over into March and return March's length.
        c.set(Calendar.DATE, 1);

        years.clear();

        for (int yearStep = yearFrom; yearStep <= yearTo; yearStep++) {
            c.set(Calendar.YEAR, yearStep);

            final DateNode dateNode1 = new DateNode();
            years.add(dateNode1);
            dateNode1.value = yearStep;
            dateNode1.children = new ArrayList<>(12);

            final List<DateNode> l1 = dateNode1.children;

            for (int monthStep = 0; monthStep < 12; monthStep++) {
                c.set(Calendar.MONTH, monthStep);

                final DateNode dateNode2 = new DateNode();
                l1.add(dateNode2);

                dateNode2.value = monthStep;
                // Returns the real length for the year set above, for example 29 for February in a
                // leap year.
                final int numberOfMonthDays = c.getActualMaximum(Calendar.DATE);
                dateNode2.children = new ArrayList<>(numberOfMonthDays);

                final List<DateNode> l2 = dateNode2.children;
                for (int dateStep = 0; dateStep < numberOfMonthDays; dateStep++) {
                    final DateNode dateNode3 = new DateNode();
                    dateNode3.value = dateStep + 1;
                    l2.add(dateNode3);
                }
            }

        }
    }

    /**
     * Builds an eight-digit yyyyMMdd string and passes it to DateUtils.parse with the same
     * pattern. The zero-based month is shifted up by one, and the month and day are zero-padded,
     * so month value 0 and day 7 become 01 and 07.
     */
    public long getSelectedTime() {
        final int year0Pos = yearWheel.getSelectedIndex();
        final int month1Pos = monthWheel.getSelectedIndex();
        final int day2Pos = dayWheel.getSelectedIndex();

        final DateNode dateYear = years.get(year0Pos);
        final DateNode dateMonth = dateYear.children.get(month1Pos);
        final DateNode dateDay = dateMonth.children.get(day2Pos);

        DecimalFormat df0 = new DecimalFormat("0000"); // 年
        DecimalFormat df1 = new DecimalFormat("00");   // 月、日

        final StringBuilder sb = new StringBuilder();
        sb.append(df0.format(dateYear.value));
        sb.append(df1.format(dateMonth.value + 1));
        sb.append(df1.format(dateDay.value));

        // yyyyMMdd : MM=01~12, dd=01~31
        return DateUtils.parse(sb.toString(), "yyyyMMdd");
    }

    public static final class DateNode {
        public int value;
        public List<DateNode> children;
    }


    /**
     * A wheel with fixed styling that can re-send its own selection after a delay and draws its
     * own two divider lines. It reads the parent's listener and line positions by reflection.
     */
    public static class WheelColumn extends WheelView {
        public Paint paint;

        public WheelColumn(Context context) {
            super(context);
            config();
        }

        public float secondLineY;
        public OnItemSelectedListener itemSelectedListener;

        /**
         * Each call queues its own callback 100 ms later. That callback reports whatever index is
         * selected at the time it runs.
         */
        public void notifySelectedDelayed() {
            postDelayed(this::notifySelected, 100L);
        }

        private void notifySelected() {
            OnItemSelectedListener itemSelectedListener1 = getItemSelectedListener();
            if (itemSelectedListener1 != null) {
                itemSelectedListener1.onItemSelected(getSelectedIndex());
            }
        }

        public float firstLineY;

        /**
         * Reads the parent's private firstLineY by reflection and caches it. Zero counts as not
         * yet read, so the lookup repeats until the value is non-zero; on a reflection error the
         * line is drawn at 0.
         */
        public float getFirstLineY() {
            if (firstLineY == 0.0F) {
                try {
                    Field declaredField = getClass().getSuperclass().getDeclaredField("firstLineY");
                    declaredField.setAccessible(true);
                    firstLineY = (float) declaredField.get(this);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return 0.0F;
                }
                return firstLineY;
            }
            return firstLineY;
        }

        /**
         * Returns the listener stored by setOnItemSelectedListener in the parent's private field.
         * The field is read once by reflection and the non-null value is then reused; the method
         * returns null if none is set or the lookup fails.
         */
        public OnItemSelectedListener getItemSelectedListener() {
            OnItemSelectedListener itemSelectedListener1 = itemSelectedListener;
            if (itemSelectedListener1 == null) {
                try {
                    Field declaredField = getClass().getSuperclass().getDeclaredField("onItemSelectedListener");
                    declaredField.setAccessible(true);
                    itemSelectedListener = (OnItemSelectedListener) declaredField.get(this);
                    return itemSelectedListener;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }
            }
            return itemSelectedListener1;
        }

        public float getSecondLineY() {
            if (secondLineY == 0.0F) {
                try {
                    Field declaredField = getClass().getSuperclass().getDeclaredField("secondLineY");
                    declaredField.setAccessible(true);
                    secondLineY = (float) declaredField.get(this);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return 0.0F;
                }
                return secondLineY;
            }
            return secondLineY;
        }

        //获取当前选中的项目位置
        public int getSelectedIndex() {
            return getCurrentItem();
        }

        /**
         * Divider color 0 is fully transparent, which hides the wheel's own dividers so only the
         * lines drawn in onDraw show.
         */
        public final void config() {
            setTextSize(18.0F); //设置滚轮文字大小
            setTextColorCenter(Color.parseColor("#3C464F")); //设置滚轮选中文字颜色
            setItemsVisibleCount(3); //设置滚轮可见项的数量
            setTextColorOut(Color.parseColor("#999999")); //设置滚轮未选中文字颜色
            setDividerColor(0); //设置滚轮分隔线的颜色
            setLineSpacingMultiplier(3.0F); //设置滚轮item间的行间距
            setCyclic(false); //设置是否为循环滚动
        }

        public final void initPaint() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true); //设置抗锯齿
                paint.setColor(Color.parseColor("#DEE2EA")); //设置直线的颜色
                paint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_1)); //设置直线的宽度
            }
        }

        /**
         * The adapter wraps the list without copying it, so later changes to that list show
         * through.
         */
        public void setItems(List<String> list) {
            super.setAdapter(new ListWheelAdapter(list));
        }

        //重新设置数据
        public final void setItemsAndNotify(List<String> list) {
            setItems(list);
            notifySelectedDelayed();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Only the wheel's text is shifted. restoreToCount runs before the lines are drawn, so
            // the dividers still span the full measured width.
            int i = canvas.save();
            canvas.translate(getPaddingLeft() - getPaddingRight(), 0.0F);
            super.onDraw(canvas);
            canvas.restoreToCount(i);
            initPaint();
            canvas.drawLine(0.0F, getFirstLineY(), getMeasuredWidth(), getFirstLineY(), paint);
            canvas.drawLine(0.0F, getSecondLineY(), getMeasuredWidth(), getSecondLineY(), paint);
        }

        public static class ListWheelAdapter implements WheelAdapter<String> {
            public final List<String> items;

            public ListWheelAdapter(List<String> items) {
                this.items = items;
            }

            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public String getItem(int index) {
                return items.get(index);
            }
        }

    }

    public interface OnSelectChangedListener {

        void onSelect(int year, int month, int day);
    }

}
