/*
 * Builds an app header as a vertical LinearLayout: an optional status-bar spacer on top, an
 * inflated row of left, center and right containers, and an optional divider below. An int bit set
 * in flags decides which containers are shown and what setFlags pre-fills them with, a back button
 * or a title block. Every later setter checks the same bits and does nothing when its bit is
 * clear, so setFlags must run before them. The nested Builder finds the header inside an inflated
 * root, derives the flags from which arguments are non-null, then calls the setters in a fixed
 * order. Each view added through addToSection schedules a one-shot global-layout pass that pads
 * the center container by the width of the wider side container.
 */
package com.briterel.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.briterel.dldyr.R;

import unnamed.ScreenUtils;

/**
 * 该头部包含分割线
 * {@link #init(Context, AttributeSet)} 中{@link R.styleable#HeaderLayout_dividerHeight}属性为负值时，不会展示分割线
 */
public class HeaderLayout extends LinearLayout {
    /**
     * Receives the tapped view and that item's position in the array given to the setter, not its
     * position among the container's children.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * Holds no state besides layout, which only bindFull assigns; every bind variant ends in
     * bindFull, so getLayout returns null until one of them has run.
     */
    public static class Builder {

        public HeaderLayout layout;

        public Builder(Context context) {
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public HeaderLayout getLayout() {
            return layout;
        }

        /**
         * Binds only the back action and titles; the left, tab and right slots are null, so none
         * of those containers is enabled.
         */
        public void bindBasic(@NonNull View root, @Nullable View.OnClickListener backListener,
                @Nullable String title,
                @Nullable String subtitle, boolean isTitleAtCenter) {
            bindWithViews(root, backListener, title, subtitle, isTitleAtCenter, null, null, null, null, null);
        }

        /**
         * Derives flags from which arguments are non-null, applies them with setFlags, then fills
         * each enabled section. The order matters because setFlags clears all three containers and
         * every setter ignores sections whose bit is off. Example: a back listener,
         * isTitleAtCenter true and non-null tabViews give LEFT_BACK | CENTER_TITLE |
         * TAB_CONTAINER; CENTER_TITLE is then cleared, leaving 0x21, so the tabs own the center
         * and no title block is made.
         */
        public void bindFull(View root, View.OnClickListener backListener, String
                title, String subtitle, boolean isTitleAtCenter, Object leftObj, ItemClickListener
                leftItemListener, View[] tabViews, Object rightObj, ItemClickListener rightItemListener) {
            // root must contain a HeaderLayout with id common_actionbar; otherwise findViewById
            // yields null and setFlags below throws a NullPointerException.
            layout = root.findViewById(R.id.common_actionbar);
            int flags = 0;
            if (backListener != null) {
                flags |= HeaderLayout.LEFT_BACK;
            }
            // Exactly one title bit is set here; a left title survives tabs, a centered title does
            // not.
            flags |= isTitleAtCenter ? HeaderLayout.CENTER_TITLE : HeaderLayout.LEFT_TITLE;
            if (leftObj != null) {
                flags |= HeaderLayout.LEFT_CONTAINER;
            }
            if (tabViews != null) {
                flags |= HeaderLayout.TAB_CONTAINER;
                if (isTitleAtCenter) {
                    flags &= ~HeaderLayout.CENTER_TITLE;
                }
            }
            if (rightObj != null) {
                flags |= HeaderLayout.RIGHT_CONTAINER;
            }
            layout.setFlags(flags);
            //set back action
            if (backListener != null) {
                // setFlags adds the back button before anything else, so child 0 of leftContainer
                // is the one that receives the icon and the click listener.
                layout.setBackButtonResource(R.drawable.header_back);
                layout.leftContainer.getChildAt(0).setOnClickListener(backListener);
            }
            //set left icons
            if (leftObj != null) {
                // Dispatches on the runtime array type. A String[] also matches CharSequence[]
                // because Java arrays are covariant. Any other type throws
                // IllegalArgumentException, but only after the flags have already been applied.
                if (leftObj instanceof View[]) {
                    layout.setLeftViews(leftItemListener, (View[]) leftObj);
                } else if (leftObj instanceof CharSequence[]) {
                    layout.setLeftTexts(leftItemListener, (CharSequence[]) leftObj);
                } else if (leftObj instanceof int[]) {
                    layout.setLeftIcons(leftItemListener, (int[]) leftObj);
                } else {
                    throw new IllegalArgumentException("Not support icons params");
                }

            }
            //set title
            layout.setTitleAndSubtitle(title, subtitle);
            //set tab
            layout.setTab(tabViews);
            //set right container
            if (rightObj != null) {
                // Same dispatch as the left side. The setTab call above always runs, but it
                // returns without effect unless TAB_CONTAINER is set, so a null tabViews is
                // harmless.
                if (rightObj instanceof View[]) {
                    layout.setRightViews(rightItemListener, (View[]) rightObj);
                } else if (rightObj instanceof CharSequence[]) {
                    layout.setRightTexts(rightItemListener, (CharSequence[]) rightObj);
                } else if (rightObj instanceof int[]) {
                    layout.setRightIcons(rightItemListener, (int[]) rightObj);
                } else {
                    throw new IllegalArgumentException("Not support menus params");
                }
            }

        }

        /**
         * Only right icons are passed; the left and tab slots are null, so only the back, title
         * and right bits can be set.
         */
        public void bindWithRightIcons(View root, View.OnClickListener backListener, String
                title, String subtitle, boolean isTitleAtCenter, @Nullable int[] rightIcons, @Nullable ItemClickListener
                rightItemClickListener) {
            bindWithIcons(root, backListener, title, subtitle, isTitleAtCenter, null, null, null,
                    rightIcons, rightItemClickListener);
        }

        public void bindWithIcons(View root,
                @Nullable View.OnClickListener backListener,
                @Nullable String title,
                @Nullable String subtitle,
                boolean isTitleAtCenter,
                @Nullable int[] leftIcons,
                @Nullable ItemClickListener leftItemClickListener,
                @Nullable View[] tabViews,
                @Nullable int[] rightIcons,
                @Nullable ItemClickListener rightItemClickListener) {
            bindFull(root, backListener, title, subtitle, isTitleAtCenter, leftIcons, leftItemClickListener, tabViews, rightIcons, rightItemClickListener);
        }

        public void bindWithLeftViews(View root,
                @Nullable View.OnClickListener backListener,
                @Nullable String title,
                @Nullable String subtitle,
                boolean isTitleAtCenter,
                @Nullable View[] rightViews,
                @Nullable ItemClickListener rightItemClickListener) {
            bindWithViews(root, backListener, title, subtitle, isTitleAtCenter, null,
                    null, null, rightViews, rightItemClickListener);

        }

        public void bindWithViews(View root,
                @Nullable View.OnClickListener backListener,
                @Nullable String title,
                @Nullable String subtitle,
                boolean isTitleAtCenter,
                @Nullable View[] leftViews,
                @Nullable ItemClickListener leftItemClickListener,
                @Nullable View[] tabViews,
                @Nullable View[] rightViews,
                @Nullable ItemClickListener rightItemClickListener) {
            bindFull(root, backListener, title, subtitle, isTitleAtCenter, leftViews, leftItemClickListener, tabViews, rightViews, rightItemClickListener);
        }

        public void bindWithTexts(View root,
                @Nullable View.OnClickListener backListener,
                @Nullable String title,
                @Nullable String subtitle,
                boolean isTitleAtCenter,
                @Nullable CharSequence[] leftTexts,
                @Nullable ItemClickListener leftItemClickListener,
                @Nullable View[] tabViews,
                @Nullable CharSequence[] rightTexts,
                @Nullable ItemClickListener rightItemClickListener) {
            bindFull(root, backListener, title, subtitle, isTitleAtCenter, leftTexts, leftItemClickListener, tabViews, rightTexts, rightItemClickListener);
        }

        /**
         * A String[] is accepted where bindWithTexts expects CharSequence[] through array
         * covariance.
         */
        public void bindWithRightTexts(View root,
                @Nullable View.OnClickListener backListener,
                @Nullable String title,
                @Nullable String subtitle,
                boolean isTitleAtCenter,
                @Nullable String[] rightText,
                @Nullable ItemClickListener rightItemClickListener) {
            bindWithTexts(root, backListener, title, subtitle, isTitleAtCenter, null, null, null, rightText, rightItemClickListener);
        }

        /**
         * No back listener is passed, so LEFT_BACK stays clear and no back button is created.
         */
        public void bindWithTitles(View root, String title, String subtitle, boolean isTitleAtCenter) {
            bindWithViews(root, null, title, subtitle, isTitleAtCenter,
                    null, null, null, null, null);
        }

        /**
         * The null subtitle makes setTitleAndSubtitle hide the subtitle line.
         */
        public void bindWithTitle(View root, String title, boolean isTitleAtCenter) {
            bindWithTitles(root, title, null, isTitleAtCenter);
        }
    }

    /**
     * Bits combined in flags. Each one enables one part of the header in setFlags and gates the
     * matching setters. NONE is zero, so OR-ing it in changes nothing.
     */
    private static final int NONE = 0x0;
    private static final int LEFT_BACK = 0x1;
    private static final int LEFT_TITLE = 0x2;
    private static final int CENTER_TITLE = 0x4;
    private static final int LEFT_CONTAINER = 0x8;
    private static final int RIGHT_CONTAINER = 0x10;
    private static final int TAB_CONTAINER = 0x20;

    // sections accepted by addToSection
    private static final int SECTION_LEFT = 1;
    /**
     * Any value other than these three adds the view nowhere, although addToSection still
     * schedules the padding pass.
     */
    private static final int SECTION_CENTER = 2;
    private static final int SECTION_RIGHT = 3;

    //配置信息
    public int flags;
    /**
     * Read from the showStatusBar attribute in init and re-applied after every layout by onLayout.
     */
    public boolean showStatusBar = false;
    /**
     * Pixel height read once in init; initViews adds a divider only when it is above zero.
     */
    public int dividerHeight;
    /**
     * Reused by setShowStatusBar so that no Rect is allocated on each layout pass.
     */
    public final Rect visibleRect = new Rect();

    //视图层级
    public LayoutInflater inflater;
    /**
     * init inflates with this view as root, and LayoutInflater then returns the root itself. So
     * headerView is this HeaderLayout, and findChildView searches the whole header.
     */
    public View headerView;
    public View statusBarSpacer;
    public LinearLayout leftContainer, centerContainer, rightContainer;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderLayout(Context context, AttributeSet attrs, int styleId) {
        this(context, attrs, styleId, 0);
    }

    public HeaderLayout(
            Context context,
            AttributeSet attrs,
            int styleId,
            int defStyleRes) {
        // A defStyleRes of 0 falls back to R.style.HeaderLayout, so that style applies unless the
        // caller passes another one.
        super(
                context,
                attrs,
                styleId,
                defStyleRes == 0
                        ? R.style.HeaderLayout
                        : defStyleRes);
        // init inflates the children and looks up the containers; every other method relies on
        // those fields, so none can run before construction finishes.
        init(context, attrs);
    }

    public <T extends View> T findChildView(@IdRes int id) {
        return headerView.findViewById(id);
    }

    /**
     * Rebuilds the header from scratch: it empties all three containers, hides them, then re-shows
     * and refills only what the bits ask for. Custom items added earlier are discarded, so they
     * must be set again after any flag change. Example: flags 0x1 | 0x2 = 3 put the back button,
     * then the left title block, in leftContainer and leave the center and right hidden.
     */
    public void setFlags(int flags) {
        this.flags = flags;
        leftContainer.removeAllViews();
        centerContainer.removeAllViews();
        rightContainer.removeAllViews();
        // Because NONE is zero, this test holds for every value of flags. All three containers
        // therefore start hidden, and each block below turns its own container back on.
        if ((flags & NONE) == 0) {
            leftContainer.setVisibility(GONE);
            centerContainer.setVisibility(GONE);
            rightContainer.setVisibility(GONE);
        }
        if ((flags & LEFT_BACK) != 0) {
            leftContainer.setVisibility(VISIBLE);
            View v = createBackButton();
            // The back and titles ids let later loops tell these fixed views apart from removable
            // custom items.
            v.setId(R.id.back);
            addToSection(v, SECTION_LEFT);
        }
        if ((flags & LEFT_TITLE) != 0) {
            leftContainer.setVisibility(VISIBLE);
            View v = inflater.inflate(R.layout.layout_header_titles,
                    leftContainer, false);
            v.setId(R.id.titles);
            // Without a back button, the title gets header_item_padding as a left margin. With
            // one, the back button's own horizontal padding provides the spacing.
            if ((flags & LEFT_BACK) == 0) {
                LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                p.leftMargin = getResources().getDimensionPixelOffset(R.dimen.header_item_padding);
                v.setLayoutParams(p);
            }
            addToSection(v, SECTION_LEFT);
            ((LinearLayout) v).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        if ((flags & CENTER_TITLE) != 0) {
            centerContainer.setVisibility(VISIBLE);
            View v = inflater.inflate(R.layout.layout_header_titles,
                    centerContainer, false);
            v.setId(R.id.titles);
            addToSection(v, SECTION_CENTER);
            ((LinearLayout) v).setGravity(Gravity.CENTER);
        }
        // The container was emptied at the top of this method, so this pass keeps only the back
        // button and title block just added; the items themselves come later from setLeftViews.
        if ((flags & LEFT_CONTAINER) != 0) {
            leftContainer.setVisibility(VISIBLE);
            // The index advances only when a child is kept, because removeViewAt shifts the
            // remaining children down by one.
            for (int i = 0; i < leftContainer.getChildCount(); ) {
                if (leftContainer.getChildAt(i).getId() != R.id.back &&
                        leftContainer.getChildAt(i).getId() != R.id.titles) {
                    leftContainer.removeViewAt(i);
                } else {
                    i++;
                }
            }
        }

        // Tabs and a centered title share centerContainer. Clearing it here drops any title block
        // the CENTER_TITLE step added, which is why bindFull clears that bit when tabs are given.
        if ((flags & TAB_CONTAINER) != 0) {
            centerContainer.setVisibility(VISIBLE);
            centerContainer.removeAllViews();
        }
        if ((flags & RIGHT_CONTAINER) != 0) {
            rightContainer.setVisibility(VISIBLE);
            rightContainer.removeAllViews();
        }
    }

    public void init(Context context, AttributeSet attrs) {
        setId(R.id.common_actionbar);
        setOrientation(VERTICAL);
        // Only two attributes are read, and the TypedArray is recycled right after, so no further
        // value may be read from it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeaderLayout, 0, 0);
        showStatusBar = array.getBoolean(R.styleable.HeaderLayout_showStatusBar, false);
        // Defaults to 0, which means no divider.
        dividerHeight = array.getDimensionPixelSize(R.styleable.HeaderLayout_dividerHeight, 0);
        array.recycle();
        inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.layout_header, this);
        initViews();
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * Must run after layout_header has been inflated, because the three containers are looked up
     * by id inside it.
     */
    public void initViews() {
        leftContainer = findChildView(R.id.left_container);
        centerContainer = findChildView(R.id.center_container);
        rightContainer = findChildView(R.id.right_container);
        statusBarSpacer = new View(getContext());
        LayoutParams statusParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(getContext()));
        statusBarSpacer.setVisibility(GONE);
        // Index 0 places the spacer above the header row. It starts GONE, and setShowStatusBar
        // decides later whether to show it.
        addView(statusBarSpacer, 0, statusParam);
        // A zero or negative height skips the divider entirely. When added, it goes last, below
        // the header row, in a fixed light gray.
        if (dividerHeight > 0) {
            View divider = new View(getContext());
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
                    dividerHeight);
            divider.setBackgroundColor(Color.parseColor("#f2f2f2"));
            addView(divider, p);
        }
    }

    /**
     * leftContainer serves only as the layout-params parent, since attachToRoot is false; the
     * caller adds the view. FIT_START keeps the icon at the start of the item, and equal side
     * padding spaces it from its neighbors.
     */
    public final View createBackButton() {
        View backButton = inflater.inflate(R.layout.layout_header_icon_item,
                leftContainer, false);
        ((ImageView) backButton.findViewById(R.id.item)).setScaleType(ImageView.ScaleType.FIT_START);
        int offset = getResources().getDimensionPixelOffset(R.dimen.header_item_padding);
        backButton.setPadding(offset, 0, offset, 0);
        return backButton;
    }

    /**
     * Turns drawable resource ids into icon item views and hands them to setLeftViews, which keeps
     * the back button and title and replaces the other items. A null array only clears the custom
     * items. Nothing changes unless LEFT_CONTAINER is set.
     */
    public void setLeftIcons(final ItemClickListener listener, int... lefts) {
        if (lefts != null) {
            List<View> list = new ArrayList<>(lefts.length);
            int padding = getResources().getDimensionPixelOffset(R.dimen.header_item_padding);
            for (int left : lefts) {
                // rightContainer is only the layout-params parent here, since attachToRoot is
                // false; the view is actually added to leftContainer by setLeftViews.
                View v = inflater.inflate(R.layout.layout_header_icon_item,
                        rightContainer, false);
                v.setPadding(padding, 0, 0, 0);
                ImageView img = v.findViewById(R.id.item);
                img.setImageResource(left);
                list.add(v);
            }
            View[] views = new View[list.size()];
            for (int i = 0; i < list.size(); i++) {
                views[i] = list.get(i);
                // The first item loses its left padding when something already precedes it in the
                // container, such as the back button, whose own padding then provides the gap.
                if (i == 0 && leftContainer.getChildCount() > 0) {
                    views[i].setPadding(0, 0, 0, 0);
                }
            }
            setLeftViews(listener, views);
        } else {
            setLeftViews(listener, (View[]) null);
        }
    }

    /**
     * Replaces the custom left items while keeping the back button and title block; those stay
     * first because items are appended after them. Example: views [A, B] with a back button give
     * children [back, A, B], and a tap on B reports index 1. Without LEFT_CONTAINER nothing is
     * removed or added.
     */
    public void setLeftViews(final ItemClickListener itemClickListener, View... views) {
        if ((flags & LEFT_CONTAINER) != 0) {
            for (int i = 0; i < leftContainer.getChildCount(); ) {
                if (leftContainer.getChildAt(i).getId() != R.id.back &&
                        leftContainer.getChildAt(i).getId() != R.id.titles) {
                    leftContainer.removeViewAt(i);
                } else {
                    i++;
                }
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    final View v = views[i];
                    addToSection(v, SECTION_LEFT);
                    // Copying i into a final local lets the lambda capture this item's index. The
                    // listener is checked at click time, so a null listener just makes taps do
                    // nothing.
                    final int index = i;
                    v.setOnClickListener(view -> {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, index);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same flow as setLeftIcons, but each item is a text item showing one CharSequence.
     */
    public void setLeftTexts(final ItemClickListener itemClickListener, CharSequence... lefts) {
        if (lefts != null) {
            List<View> list = new ArrayList<>(lefts.length);
            int padding = getResources().getDimensionPixelOffset(R.dimen.header_item_padding);
            for (CharSequence right : lefts) {
                View v = inflater.inflate(R.layout.layout_header_text_item,
                        rightContainer, false);
                v.setPadding(padding, 0, 0, 0);
                TextView tv = v.findViewById(R.id.item);
                tv.setText(right);
                list.add(v);
            }
            View[] views = new View[list.size()];
            for (int i = 0; i < list.size(); i++) {
                views[i] = list.get(i);
                if (i == 0 && leftContainer.getChildCount() > 0) {
                    views[i].setPadding(0, 0, 0, 0);
                }
            }
            setLeftViews(itemClickListener, views);
        } else {
            setLeftViews(itemClickListener, (View[]) null);
        }
    }

    /**
     * Right icons get padding on their right side only, and, unlike the left side, none is
     * cleared. The array order is the visual left-to-right order, because setRightViews preserves
     * it.
     */
    public void setRightIcons(final ItemClickListener listener, int... rights) {
        if (rights != null) {
            List<View> list = new ArrayList<>(rights.length);
            int padding = getResources().getDimensionPixelOffset(R.dimen.header_item_padding);
            for (int right : rights) {
                View v = inflater.inflate(R.layout.layout_header_icon_item,
                        rightContainer, false);
                v.setPadding(0, 0, padding, 0);
                ImageView img = v.findViewById(R.id.item);
                img.setImageResource(right);
                list.add(v);
            }
            View[] views = new View[list.size()];
            for (int i = 0; i < list.size(); i++) {
                views[i] = list.get(i);
            }
            setRightViews(listener, views);
        } else {
            setRightViews(listener, (View[]) null);
        }
    }

    /**
     * Re-evaluates the spacer after each layout, because the header's position in the window is
     * known only once it has been laid out.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setShowStatusBar(showStatusBar);
    }

    /**
     * @param rightViews 按照从左到右的视觉效果传入{@code View}对象
     */
    public void setRightViews(final ItemClickListener itemClickListener, View... rightViews) {
        // Replaces all right items. Walking the array backwards while addToSection inserts each
        // view at index 0 keeps the given order. For [A, B, C], C is added first, then B before
        // it, then A, giving A, B, C from left to right, and a tap on C reports index 2.
        if ((flags & RIGHT_CONTAINER) != 0) {
            rightContainer.removeAllViews();
            if (rightViews != null) {
                for (int i = rightViews.length - 1; i >= 0; i--) {
                    View v = rightViews[i];
                    addToSection(v, SECTION_RIGHT);
                    final int index = i;
                    v.setOnClickListener(view -> {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, index);
                        }
                    });
                }
            }

        }
    }

    /**
     * Same flow as setRightIcons, but each item is a text item showing one CharSequence.
     */
    public void setRightTexts(final ItemClickListener listener, CharSequence... rights) {
        if (rights != null) {
            List<View> list = new ArrayList<>(rights.length);
            int padding = getResources().getDimensionPixelOffset(R.dimen.header_item_padding);
            for (CharSequence right : rights) {
                View v = inflater.inflate(R.layout.layout_header_text_item,
                        rightContainer, false);
                v.setPadding(0, 0, padding, 0);
                TextView tv = v.findViewById(R.id.item);
                tv.setText(right);
                list.add(v);
            }
            View[] views = new View[list.size()];
            for (int i = 0; i < list.size(); i++) {
                views[i] = list.get(i);
            }
            setRightViews(listener, views);
        } else {
            setRightViews(listener, (View[]) null);
        }
    }

    /**
     * Writes into whichever title block setFlags created, found by the titles id, so LEFT_TITLE or
     * CENTER_TITLE must have been applied. A null subtitle hides the subtitle line, and any other
     * value shows it. A null title only empties the title text.
     */
    public void setTitleAndSubtitle(
            @Nullable CharSequence title,
            @Nullable CharSequence subtitle) {
        if ((flags & LEFT_TITLE) != 0) {
            View titles = leftContainer.findViewById(R.id.titles);
            TextView tvTitle = titles.findViewById(R.id.title);
            TextView tvSubtitle = titles.findViewById(R.id.subtitle);
            tvTitle.setText(title);
            if (subtitle == null) {
                tvSubtitle.setVisibility(GONE);
            } else {
                tvSubtitle.setText(subtitle);
                tvSubtitle.setVisibility(VISIBLE);
            }
        }
        if ((flags & CENTER_TITLE) != 0) {
            View titles = centerContainer.findViewById(R.id.titles);
            TextView tvTitle = titles.findViewById(R.id.title);
            TextView tvSubtitle = titles.findViewById(R.id.subtitle);
            tvTitle.setText(title);
            if (subtitle == null) {
                tvSubtitle.setVisibility(GONE);
            } else {
                tvSubtitle.setText(subtitle);
                tvSubtitle.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Tints the back icon's current drawable with SRC_ATOP. It relies on the back button being
     * child 0 of leftContainer, as setFlags arranges, and skips an icon with no drawable. A
     * drawable set later through setBackButtonResource is not tinted, so call this after that
     * method.
     */
    public void setBackButtonColor(int color) {
        if ((flags & LEFT_BACK) != 0) {
            View backButton = leftContainer.getChildAt(0).findViewById(R.id.item);
            Drawable wrappedDrawable = ((ImageView) backButton).getDrawable();
            if (wrappedDrawable != null) {
                wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Needs LEFT_BACK, and relies on the back button being the first child of leftContainer.
     */
    public void setBackButtonResource(@DrawableRes int resource) {
        if ((flags & LEFT_BACK) != 0) {
            View backButton = leftContainer.getChildAt(0).findViewById(R.id.item);
            ((ImageView) backButton).setImageResource(resource);
        }
    }

    /**
     * Recolors only the custom left items, skipping the back button and title block by id. Text
     * items get a text color and icon items a color filter. Items added after this call keep their
     * own colors.
     */
    public void setIconColor(@ColorInt int color) {
        if ((flags & LEFT_CONTAINER) != 0) {
            for (int i = 0; i < leftContainer.getChildCount(); i++) {
                View v = leftContainer.getChildAt(i);
                if (v.getId() != R.id.back && v.getId() != R.id.titles) {
                    View iconView = v.findViewById(R.id.item);
                    if (iconView instanceof TextView) {
                        ((TextView) iconView).setTextColor(color);
                    } else if (iconView instanceof ImageView) {
                        ((ImageView) iconView).setColorFilter(color);
                    }
                }
            }
        }
    }

    /**
     * The right container holds no back button or title block, so every child's item view is
     * recolored.
     */
    public void setMenuColor(@ColorInt int color) {
        if ((flags & RIGHT_CONTAINER) != 0) {
            for (int i = 0; i < rightContainer.getChildCount(); i++) {
                View v = rightContainer.getChildAt(i);
                View iconView = v.findViewById(R.id.item);
                if (iconView instanceof TextView) {
                    ((TextView) iconView).setTextColor(color);
                } else if (iconView instanceof ImageView) {
                    ((ImageView) iconView).setColorFilter(color);
                }
            }
        }
    }

    /**
     * init calls this with VERTICAL, which passes the check. Any other value throws, so the
     * spacer, header row and divider always stack from top to bottom.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation != VERTICAL) {
            throw new IllegalArgumentException("HeaderLayout is always vertical and does not support horizontal orientation");
        }
        super.setOrientation(orientation);
    }

    /**
     * The spacer shows only when requested and the header's visible rectangle starts at y = 0. For
     * example, a header whose visible top is at 200 px keeps the spacer hidden even with show set
     * to true.
     */
    public void setShowStatusBar(boolean show) {
        this.showStatusBar = show;
        if (!show) {
            statusBarSpacer.setVisibility(GONE);
        } else {
            getGlobalVisibleRect(visibleRect);
            if (visibleRect.top == 0) {
                statusBarSpacer.setVisibility(VISIBLE);
            } else {
                statusBarSpacer.setVisibility(GONE);
            }
        }
    }

    /**
     * Takes effect only with TAB_CONTAINER. The given views are appended to the center in order,
     * and null leaves the center empty.
     */
    public void setTab(View... tabHolderViews) {
        if ((flags & TAB_CONTAINER) != 0) {
            centerContainer.removeAllViews();
            if (tabHolderViews != null) {
                for (View v : tabHolderViews) {
                    addToSection(v, SECTION_CENTER);
                }
            }

        }
    }

    /**
     * Passing null as the subtitle hides the subtitle line.
     */
    public void setTitleText(CharSequence title) {
        setTitleAndSubtitle(title, null);
    }

    /**
     * Applies one color to both the title and subtitle of whichever title block exists; without
     * LEFT_TITLE or CENTER_TITLE it does nothing.
     */
    public void setTitleTextColor(@ColorInt int textColor) {
        if ((flags & LEFT_TITLE) != 0) {
            View titles = leftContainer.findViewById(R.id.titles);
            TextView tvTitle = titles.findViewById(R.id.title);
            TextView tvSubtitle = titles.findViewById(R.id.subtitle);
            tvTitle.setTextColor(textColor);
            tvSubtitle.setTextColor(textColor);

        }
        if ((flags & CENTER_TITLE) != 0) {
            View v = centerContainer.findViewById(R.id.titles);
            TextView tvTitle = v.findViewById(R.id.title);
            TextView tvSubtitle = v.findViewById(R.id.subtitle);
            tvTitle.setTextColor(textColor);
            tvSubtitle.setTextColor(textColor);
        }
    }

    /**
     * Left and center views are appended, while right views are inserted at the front, as
     * setRightViews expects. Every call registers layoutListener, so the center padding is
     * recomputed at the next global layout after items change.
     */
    public final void addToSection(View view, int section) {
        if (section == SECTION_LEFT) {
            leftContainer.addView(view);
        } else if (section == SECTION_CENTER) {
            centerContainer.addView(view);
        } else if (section == SECTION_RIGHT) {
            rightContainer.addView(view, 0);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Each registration fires once, because the listener unregisters itself first. It then pads
     * the center container equally on both sides by the wider side container. With a 120 px left
     * side and a 200 px right side, both paddings become 200 px.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int edgeWidth = Math.max(rightContainer.getWidth(), leftContainer.getWidth());
            centerContainer.setPadding(edgeWidth, 0, edgeWidth, 0);
        }
    };

}
