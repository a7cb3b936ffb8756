/*
 * A compact view that shows a date range as text followed by an arrow icon, and opens a bottom
 * dialog with two tabs for choosing a new range when tapped. In the first tab a CalendarSelector2
 * picks one time, and on submit that time becomes the start and the last day of its month becomes
 * the end. In the second tab two text fields hold a start and an end date, edited through a
 * CalendarSelector4 and parsed back on submit. The fields startTime, endTime and startTabSelected
 * carry state between dialog openings, and the listener hears when the picker opens, when a range
 * is confirmed and when the dialog closes.
 */
package com.briterel.aa.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briterel.dldyr.R;

import java.util.Calendar;

import unnamed.DateUtils;

public class CalendarSelector extends LinearLayout implements View.OnClickListener {

    /**
     * Scratch calendar used only by confirmSelection to work out the end of a month; it is cleared
     * before each use, so no earlier state leaks in.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * Start and end of the shown range in epoch milliseconds; both stay 0 until setDateRange or a
     * confirmed selection sets them.
     */
    public long startTime;
    public long endTime;
    /**
     * Remembers which tab was last shown, so the next tap reopens the dialog on that same tab;
     * showStartTab and showEndTab keep it current.
     */
    public boolean startTabSelected = true;
    public LayoutInflater inflater;

    public TextView dateText;
    public ImageView arrowIcon;

    /**
     * normalColor tints the arrow while the dialog is closed, selectedColor tints it while open,
     * and textColor colours the range text.
     */
    public int normalColor, selectedColor, textColor;
    public OnCalendarSelectedListener listener;

    /**
     * Every shorter constructor delegates to the four-argument one, so initView runs once per
     * instance whichever constructor inflation uses.
     */
    public CalendarSelector(Context context) {
        this(context, null);
    }

    public CalendarSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CalendarSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attribute indices 0, 1 and 2 of the CalendarSelector styleable fill the three colours,
        // each with its own fallback when unset; the array is recycled at once, as TypedArray
        // requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarSelector, 0, 0);
        normalColor = a.getColor(0, Color.parseColor("#3C464F"));
        selectedColor = a.getColor(1, Color.parseColor("#236DFF"));
        textColor = a.getColor(2, Color.parseColor("#3C464F"));

        a.recycle();

        inflater = LayoutInflater.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dateText = new TextView(context);
        dateText.setTextColor(textColor);

        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to keep it from being scaled a second time.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_14));
        dateText.setFocusable(false);
        // The text goes in at index 0 and the arrow at index 1, so in this horizontal layout the
        // arrow sits to the right of the text.
        addView(dateText, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        arrowIcon = new ImageView(context);
        arrowIcon.setImageResource(R.mipmap.settlement_filter_icon);
        arrowIcon.setColorFilter(normalColor);
        arrowIcon.setFocusable(false);
        int size = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        LinearLayout.LayoutParams arrowIconLayoutParams = new LayoutParams(size, size);
        arrowIconLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        addView(arrowIcon, 1, arrowIconLayoutParams);
        setClickable(true);
        // Registers the view as its own click handler, so every tap on it reaches onClick.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Passes the current fields, so the dialog opens on the last used tab with the range now
        // shown.
        showDatePicker(startTabSelected, startTime, endTime);
    }

    /**
     * The text update is posted to dateText rather than run inline, so the label changes on a
     * later pass of the view's UI thread.
     */
    public void setDateRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        dateText.post(() -> {
            refreshDateText();
        });
    }

    private void refreshDateText() {
        dateText.setText(DateUtils.format(startTime, "yyyy/MM/dd") + "-" + DateUtils.format(endTime, "yyyy/MM/dd"));
    }

    public final void showDatePicker(boolean start, long startTime, long endTime) {
        // The listener receives the stored fields, not the parameters, before any dialog view is
        // built.
        if (this.listener != null) this.listener.onPickerOpening(this.startTime, this.endTime);
        // A new dialog and layout are inflated on each opening; nothing from an earlier opening is
        // reused.
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        View root = inflater.inflate(R.layout.dialog_order_date_picker, null);
        final CalendarSelector2 cs2 = (CalendarSelector2) root.findViewById(R.id.calendar_selector0);
        // The single-time picker starts at the range end, while the custom-range picker below
        // starts at the range start.
        cs2.setSelectTime(endTime);

        final View view      = root.findViewById(R.id.selector_container);
        final CalendarSelector4 cs = (CalendarSelector4) view.findViewById(R.id.calendar_selector1);
        final TextView startTv = (TextView) view.findViewById(R.id.startTime);
        final TextView endTv   = (TextView) view.findViewById(R.id.endTime);

        // These two fields are the only store of the custom range; confirmSelection and the tap
        // handlers parse their text with the same pattern, so the format strings must stay
        // identical.
        startTv.setText( DateUtils.format(startTime, "yyyy年MM月dd日") );
        endTv.setText( DateUtils.format(  endTime, "yyyy年MM月dd日") );

        // The start field begins selected, so picker changes go to it until the end field is
        // tapped.
        startTv.setSelected(true);
        cs.setSelectTime(startTime);
        // On each picker change, the selected time is formatted into whichever of the two fields
        // is currently selected.
        cs.setOnSelectChangedListener((year, month, day) -> {
            String ds = DateUtils.format( cs.getSelectedTime(), "yyyy年MM月dd日" );
            if(startTv.isSelected()) startTv.setText( ds );
            else                       endTv.setText( ds );
        });
        // Tapping the start field makes it the edit target, restyles both fields, and moves the
        // picker to the date that field holds.
        startTv.setOnClickListener((v) -> {
            startTv.setSelected(true);
            endTv.setSelected(false);

            startTv.setTextColor(Color.parseColor("#3C464F"));
            endTv.setTextColor(Color.parseColor("#B1B5B9"));

            startTv.setTypeface(null, Typeface.BOLD);
            endTv  .setTypeface(null, Typeface.NORMAL);

            cs.setSelectTime( DateUtils.parse( startTv.getText().toString().trim(), "yyyy年MM月dd日") );
        });
        endTv.setOnClickListener((v) -> {
            startTv.setSelected(false);
            endTv.setSelected(true);

            startTv.setTextColor(Color.parseColor("#B1B5B9"));
            endTv.setTextColor(Color.parseColor("#3C464F"));

            startTv  .setTypeface(null, Typeface.NORMAL);
            endTv.setTypeface(null, Typeface.BOLD);

            cs.setSelectTime( DateUtils.parse( endTv.getText().toString().trim(), "yyyy年MM月dd日") );
        });
        View tab0 = root.findViewById(R.id.tab0);
        TextView tabText0 = (TextView) tab0.findViewById(R.id.tabText0);
        View     block0   = (View) tab0.findViewById(R.id.block0);
        View tab1 = root.findViewById(R.id.tab1);
        TextView tabText1 = (TextView) tab1.findViewById(R.id.tabText1);
        View     block1   = (View) tab1.findViewById(R.id.block1);

        // The size and colour ending in 0 form the inactive tab style and those ending in 1 the
        // active style; they are passed swapped to showStartTab, so whichever tab is tapped gets
        // the larger, darker, bold look.
        float textSize0       = this.getResources().getDimensionPixelSize(R.dimen.sp_14);
        int   backgroundColor0= Color.parseColor("#888888");
        float textSize1       = this.getResources().getDimensionPixelSize(R.dimen.sp_15);
        int   backgroundColor1= Color.parseColor("#3C464F");
        OnClickListener mtc0, mtc1;

        mtc0 = (v) -> showStartTab(tabText0, textSize1, backgroundColor1, block0, tabText1, textSize0, backgroundColor0, block1, cs2, view, v);
        mtc1 = (v) -> showEndTab(tabText0, textSize0, backgroundColor0, block0, tabText1, textSize1, backgroundColor1, block1, cs2, view, v);

        // The initial tab is applied by calling its handler directly, which also resets
        // startTabSelected to match.
        if(start) mtc0.onClick(tab0);
        else      mtc1.onClick(tab1);
        tab0.setOnClickListener(mtc0);
        tab1.setOnClickListener(mtc1);
        // Closing without submitting leaves the range unchanged, but onDialogDismiss still runs.
        root.findViewById(R.id.close_btn).setOnClickListener((v) -> dialog.dismiss());
        root.findViewById(R.id.submit).setOnClickListener((v) -> confirmSelection(cs2, startTv, endTv, dialog, v));

        dialog.setOnDismissListener((dialog1) -> onDialogDismiss(dialog1));
        // The context must be an Activity because of this cast; the dialog then spans the full
        // screen width.
        Display defaultDisplay = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        defaultDisplay.getSize(outPoint);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content while the
        // dialog sits at the bottom.
        dialog.getWindow().setLayout(outPoint.x, -2);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // The arrow is tinted and flipped while the dialog is open; onDialogDismiss undoes both.
        arrowIcon.setColorFilter(selectedColor);
        arrowIcon.setRotation(180);
    }

    /**
     * Shows the single-time picker and hides the two-field container, so confirmSelection will
     * take its first branch.
     */
    private void showStartTab(TextView tabText0, float textSize0, int backgroundColor0, View block0, TextView tabText1, float textSize1, int backgroundColor1, View block1, CalendarSelector2 cs, View linearContainer, View param) {
        tabText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize0);
        tabText0.setTextColor(backgroundColor0);
        tabText0.setTypeface(null, Typeface.BOLD);
        block0.setVisibility(View.VISIBLE);

        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1);
        tabText1.setTextColor(backgroundColor1);
        tabText1.setTypeface(null, Typeface.NORMAL);
        block1.setVisibility(View.GONE);

        cs.setVisibility(View.VISIBLE);
        linearContainer.setVisibility(View.GONE);
        startTabSelected = true;
    }

    /**
     * Hides the single-time picker and shows the two-field container, so confirmSelection will
     * parse the two text fields instead.
     */
    private void showEndTab(TextView tabText0, float textSize0, int backgroundColor0, View block0, TextView tabText1, float textSize1, int backgroundColor1, View block1, CalendarSelector2 cs, View linearContainer, View param) {
        tabText0.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize0);
        tabText0.setTextColor(backgroundColor0);
        tabText0.setTypeface(null, Typeface.NORMAL);
        block0.setVisibility(View.GONE);

        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1);
        tabText1.setTextColor(backgroundColor1);
        tabText1.setTypeface(null, Typeface.BOLD);
        block1.setVisibility(View.VISIBLE);

        cs.setVisibility(View.GONE);
        linearContainer.setVisibility(View.VISIBLE);
        startTabSelected = false;
    }

    /**
     * The mode is chosen by whether the single-time picker is visible, which the tab handlers set.
     */
    private void confirmSelection(CalendarSelector2 cs, TextView startTime, TextView endTime, Dialog dialog, View param) {
        if(cs.getVisibility() == View.VISIBLE) {
            this.startTime = cs.getSelectedTime();

            calendar.clear();
            calendar.setTimeInMillis(this.startTime);
            int year  = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            // End of month is found as the first day of the next month minus one day; for a
            // February in a leap year this gives the 29th, and December rolls into January of the
            // next year and back to the 31st.
            calendar.clear();
            if(month == Calendar.DECEMBER)
                calendar.set(year + 1, 0, 1);
            else {
                calendar.set(year, month + 1, 1);
            }
            calendar.add(Calendar.DATE, -1);

            // Because clear() zeroed the time fields, endTime is midnight at the start of the last
            // day, in the default time zone.
            this.endTime = calendar.getTimeInMillis();
        } else {
            long selectedStartTime = DateUtils.parse( startTime.getText().toString().trim(), "yyyy年MM月dd日");
            long selectedEndTime = DateUtils.parse(    endTime.getText().toString().trim(), "yyyy年MM月dd日");
            // Equal dates pass; if the start is later than the end, a toast is shown and the
            // method returns with the dialog open and the fields unchanged.
            if(selectedStartTime > selectedEndTime) {
                Toast.makeText(getContext(), "起始时间不得大于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
            this.startTime = selectedStartTime;
            this.endTime = selectedEndTime;
        }
        // Same format as refreshDateText, but set directly because this runs on the UI thread from
        // a click.
        dateText.setText(DateUtils.format(this.startTime, "yyyy/MM/dd") + "-" + DateUtils.format( this.endTime, "yyyy/MM/dd"));
        dialog.dismiss();
        if(listener != null) listener.onRangeConfirmed(this.startTime, this.endTime);
    }

    /**
     * Runs after both closing and submitting, restoring the arrow before telling the listener.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        arrowIcon.setRotation(0);
        arrowIcon.setColorFilter(normalColor);
        if(listener != null) listener.onDismiss();
    }

    public void setOnCalendarSelectedListener(OnCalendarSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the picker's life cycle; each method is called only while a listener is set.
     */
    public interface OnCalendarSelectedListener {
        void onPickerOpening(long starTime, long endTime);
        void onRangeConfirmed(long starTime, long endTime);
        void onDismiss();
    }

}
