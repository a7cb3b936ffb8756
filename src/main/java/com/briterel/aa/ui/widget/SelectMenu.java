/*
 * Compound control made of a title TextView and an arrow icon. A click opens a PopupWindow under
 * it that lists items, with the current choice marked selected. Picking an entry updates
 * selectedIndex and the title, tells itemClickListener, and closes the popup 50ms later. The popup
 * is a rounded, height-limited scroll list on top of an OverlayLayout that fills the space below
 * the control; tapping the overlay closes it and notifies dismissListener. While the popup is
 * open, the arrow is flipped and tinted and the control holds focus so onKeyPreIme can close it
 * with the back key. onPopupDismissed undoes all of that.
 */
package com.briterel.aa.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briterel.dldyr.R;


/**
 * 通用菜单控件，可以适用于列表筛选下拉菜单
 */

public class SelectMenu extends LinearLayout implements View.OnClickListener {

    public TextView titleView;
    public ImageView arrowView;
    /**
     * Either the XML text array or the array passed to setItems. It must be non-null before the
     * popup is opened.
     */
    public CharSequence[] items;
    public int selectedIndex;
    public PopupWindow popupWindow;
    public int normalColor;
    public int activeColor;
    public int textColor;
    public LayoutInflater inflater;

    public PopupWindow.OnDismissListener dismissListener;
    public OnItemClickListener itemClickListener;
    public OnShowingListener showingListener;

    public interface OnShowingListener {
        void onShowing();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SelectMenu(Context context) {
        this(context, null);
    }

    public SelectMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SelectMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Indices are positions in the SelectMenu styleable array. selectedIndex must lie inside
        // items, or the title lookup below throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectMenu, 0, 0);
        normalColor = a.getColor(0, Color.parseColor("#3C464F"));
        activeColor = a.getColor(1, Color.parseColor("#236DFF"));
        textColor = a.getColor(2, Color.parseColor("#3C464F"));

        selectedIndex = a.getInt(4, 0);
        items = a.getTextArray(3);
        a.recycle();

        inflater = LayoutInflater.from(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_14));
        titleView.setFocusable(false);
        if (items != null) {
            titleView.setText(items[selectedIndex]);
        }
        addView(titleView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.mipmap.settlement_filter_icon);
        arrowView.setColorFilter(normalColor);
        arrowView.setFocusable(false);
        int arrowSize = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        addView(arrowView, 1, layoutParams);

        setClickable(true);
        // Calls the super version directly, because this class's own setOnClickListener discards
        // every listener. Clicks therefore always go to onClick and toggle the popup.
        super.setOnClickListener(this);
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 创建PopupWindow显示时的内容
     *
     * @return 外层容器，其中的滚动视图内含一个用于放置选项的空 LinearLayout
     */
    public final ViewGroup createPopupContent() {

        // Only the bottom corners are rounded, since the panel hangs straight down from the
        // control. The background is set on the clipping layout, so the same rounded clip applies
        // to it.
        float radius = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        OutlineFrameLayout outlineFrameLayout = new OutlineFrameLayout(getContext());
        outlineFrameLayout.setBottomLeftRadius(radius);
        outlineFrameLayout.setBottomRightRadius(radius);
        outlineFrameLayout.setBackgroundResource(R.drawable.settlement_menu_background);

        MaxHeightScrollView scrollView = new MaxHeightScrollView(getContext());
        scrollView.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.dp_400));
        outlineFrameLayout.addView(scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // showPopup finds this container as child 0 of child 0 of the returned view. Any change to
        // this nesting must be matched there.
        LinearLayout itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return outlineFrameLayout;
    }

    /**
     * 设置菜单项数据
     *
     * @param menuItems 菜单项
     * @param selected  选中项的位置
     */
    public void setItems(String[] menuItems, int selected) {
        // menuItems[selected] must exist, or this throws. When the popup is open, it is closed and
        // rebuilt. After the immediate dismiss, isShowing is false, so showPopup builds a new list
        // instead of taking its toggle-off branch.
        this.items = menuItems;
        this.selectedIndex = selected;
        this.titleView.setText(menuItems[selected]);
        if (isPopupShowing()) {
            dismissPopupAfter(0);
            showPopup();
        }
    }

    public void dismissPopupSoon() {
        dismissPopupAfter(50);
    }

    /**
     * A positive delay posts the dismissal to this view's message queue. Zero or negative closes
     * at once on the calling thread.
     */
    public void dismissPopupAfter(long delay) {
        if (delay > 0) {
            postDelayed(() -> {
                dismissPopupNow();
            }, delay);
        } else {
            if (isPopupShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void dismissPopupNow() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示选项内容弹窗
     */
    public final void showPopup() {
        // Acts as a toggle: a click while the popup is open only closes it.
        if (isPopupShowing()) {
            dismissPopupAfter(0);
            return;
        }
        dismissPopupAfter(0);

        ViewGroup popupContent = createPopupContent();
        LinearLayout itemContainer = (LinearLayout) ((ViewGroup) popupContent.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < items.length; i++) {
            // A per-iteration copy, so each item's click listener receives its own index.
            int position = i;
            CharSequence menuItem = items[i];
            View itemView = inflater.inflate(R.layout.item_select_menu, itemContainer, false);
            ((TextView) itemView.findViewById(R.id.name)).setText(menuItem);
            if (selectedIndex == position) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            itemContainer.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position, menuItem, itemContainer, v);
                }
            });
        }

        arrowView.setColorFilter(activeColor);
        arrowView.setRotation(180);

        // Popup height is the distance from this control's bottom to the bottom of the activity
        // content area, both in global coordinates. Example: content bottom 2200 and control
        // bottom 400 give 1800, so the overlay covers everything below the menu. With a
        // non-Activity context the offset stays 0.
        int offset = 0;
        if (getContext() instanceof Activity) {
            Rect rect = new Rect();
            (((Activity) getContext()).findViewById(android.R.id.content)).getGlobalVisibleRect(rect);
            offset = rect.bottom;

            getGlobalVisibleRect(rect);
            offset -= rect.bottom;
        }
        showPopupWindow(this, popupContent, offset);
    }

    private void selectItem(int position, CharSequence menuItem, LinearLayout itemContainer, View v) {
        this.selectedIndex = position;
        this.titleView.setText(menuItem);

        // Clears the mark on every row before marking the tapped one, so exactly one row shows as
        // selected.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).setSelected(false);
        }
        v.setSelected(true);

        dismissPopupSoon();

        // The listener runs at once with the new position, before the delayed dismiss closes the
        // popup.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedIndex);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }

    @Override
    public void onClick(View v) {
        showPopup();
    }


    // 弹窗显示时由返回键关闭弹窗
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only works while this view has focus, which setFocusable2(true) arranges when the popup
        // opens. DOWN starts tracking and is consumed. The matching UP closes the popup only if it
        // was tracked and not canceled, so a long-press or canceled back press does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.handleUpEvent(event);
                }
                if (event.isTracking() && !event.isCanceled()) {
                    dismissPopupAfter(0);
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public final void showPopupWindow(View anchor, View contentView, int offset) {
        if (showingListener != null) {
            showingListener.onShowing();
        }
        // showingListener runs before the popup exists. Focus is taken here because the popup is
        // made non-focusable below, so key events keep going to this control's window.
        setFocusable2(true);

        // This local shadows the field. The lambdas below capture the local, so each dismiss or
        // overlay handler acts on its own window even after the field has changed.
        PopupWindow popupWindow = new PopupWindow(getContext());
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(offset);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        FrameLayout frameLayout = new OverlayLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Runs on every dismissal, whether from an item pick, the back key, the toggle, setItems
        // or an overlay tap.
        popupWindow.setOnDismissListener(() -> onPopupDismissed(popupWindow));

        this.popupWindow = popupWindow;
        // Taps that no item consumes reach this listener, including taps on the overlay area below
        // the list.
        frameLayout.setOnClickListener(v -> onOutsideTouch(popupWindow, v));
        frameLayout.addView(contentView, layoutParams);
        popupWindow.setContentView(frameLayout);

        popupWindow.showAsDropDown(anchor);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /**
     * Puts the arrow back to its closed look, clears the field so isPopupShowing turns false, and
     * gives up focus.
     */
    private void onPopupDismissed(PopupWindow popupWindow) {
        arrowView.setRotation(0);
        arrowView.setColorFilter(normalColor);
        popupWindow.setTouchInterceptor(null);
        this.popupWindow = null;
        setFocusable2(false);
    }

    /**
     * dismissListener is called only on this overlay-tap path, not on the other ways the popup
     * closes.
     */
    private void onOutsideTouch(PopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    /**
     * Sets both focus flags together so the control can take focus in touch mode as well. Focus is
     * only requested when turning on; turning off simply stops it being focusable.
     */
    private void setFocusable2(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);
        if (focusable) {
            requestFocus();
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }


    public void setOnShowingListener(OnShowingListener showingListener) {
        this.showingListener = showingListener;
    }


    /**
     * Full-width backdrop that holds the popup content and colors the rest of the popup area. Its
     * touch overrides only call the FrameLayout versions.
     */
    public class OverlayLayout extends FrameLayout {
        public OverlayLayout(Context context) {
            super(context);

            setBackgroundColor(Color.parseColor("#99000000"));

        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }
    }

}
