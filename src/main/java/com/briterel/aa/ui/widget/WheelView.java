/*
 * Turns a vertical RecyclerView into a wheel picker that shows visibleCount rows of fixed height
 * and snaps the nearest row to the middle. Two divider lines around the middle row are drawn as
 * the background, and white fades over the other rows as the foreground. setItems hands the
 * strings to WheelAdapter, which adds a blank row at each end. On every scroll, updateItemStyles
 * restyles each visible row by its distance from the center, and when a row sits exactly centered
 * it records its index and notifies the listener if the index changed.
 */
package com.briterel.aa.ui.widget;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * 多条目滚轮选择控件
 */
public class WheelView extends RecyclerView {

	/**
	 * Rows shown at once; onSizeChanged sets the view height to this many rows.
	 */
	public int visibleCount = 3;
	/**
	 * Count of blank rows placed before the first real item; it shifts adapter positions to item
	 * indices and places the selection band.
	 */
	public int paddingItemCount = 1;
	public Rect selectedRect = new Rect();
	public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
	public final FloatEvaluator floatEvaluator = new FloatEvaluator();
	public final Interpolator interpolator = new LinearInterpolator();
	/**
	 * Background drawable: divider lines across the full width at the top and bottom of the
	 * selection band, with its paint created on first draw.
	 */
	public Drawable lineDrawable = new Drawable() {
		public Paint paint;

		@Override
		public void draw(@NonNull Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
				paint.setColor(Color.parseColor("#DEE2EA"));
				paint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_1));
			}
			Rect rect = getSelectedRect();
			canvas.drawLine(0, rect.top, getWidth(), rect.top, paint);
			canvas.drawLine(0, rect.bottom, getWidth(), rect.bottom, paint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}
	};
	/**
	 * Foreground drawable that fades the rows outside the selection band; a new gradient shader is
	 * created on each draw because the band depends on the current width.
	 */
	public Drawable maskDrawable = new Drawable() {
		public Paint paint;

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect rect = getSelectedRect();

			/* 上部蒙板 */
			if (paint == null) {
				paint = new Paint();
			}
			paint.reset();
			// Upper fade runs from opaque white at the top edge to transparent at the band's top.
			paint.setShader(new LinearGradient(0, 0, 0, rect.top,
					0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.MIRROR));
			canvas.drawRect(0, 0, getWidth(), rect.top, paint);


			/* 下部蒙板 */
			paint.reset();
			paint.setShader(new LinearGradient(0, 0, 0, rect.top,
					0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.MIRROR));
			canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}
	};


	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public final void init(Context context) {
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		new LinearSnapHelper().attachToRecyclerView(this);
		setAdapter(new WheelAdapter());
		setOverScrollMode(OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false);
		// Same dp_47 dimension as the row height set in TextViewHolder.create, so the band lines
		// up with a row.
		itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_47);
		addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				updateItemStyles(recyclerView);
			}
		});
	}

	/**
	 * Band of the row at position paddingItemCount, e.g. itemHeight 47 and one padding row give
	 * top 47, bottom 94; while itemHeight is 0 the previous rect is returned unchanged.
	 */
	public final Rect getSelectedRect() {
		if (0 != itemHeight) {
			selectedRect.set(0,
					itemHeight * paddingItemCount,
					getWidth(),
					itemHeight * (paddingItemCount + 1)
			);
		}
		return selectedRect;
	}

	public int itemHeight = 0;

	public int selectedIndex;

	/**
	 * Casts each child to TextView, matching the rows created by TextViewHolder; a null child ends
	 * the whole pass.
	 */
	public final void updateItemStyles(ViewGroup parent) {
		final int count = parent.getChildCount();
		final int centerY = getHeight() / 2;

		for (int i = 0; i < count; i++) {
			TextView child = (TextView) parent.getChildAt(i);
			if (child == null)
				return;

			int height = child.getHeight();
			int top = child.getTop();
			child.getBottom();
			int midY = top + child.getHeight() / 2;

			// Distance from center in row heights, capped at 1, e.g. height 141, centerY 70, a 47
			// px row at top 47 has midY 70 and gives 0, while a row at top 0 gives 47 / 47 = 1.
			float evaluate = (Math.abs(centerY - midY)) / (float) height;
			if (evaluate > 1) {
				evaluate = 1;
			}
			float fraction = interpolator.getInterpolation(evaluate);
			// Fraction 0 gives the dark color and the dp_17 size, and fraction 1 gives the grey
			// and dp_18; the linear interpolator leaves the fraction unchanged.
			Integer b = (Integer) argbEvaluator.evaluate(fraction, Color.parseColor("#3C464F"), Color.parseColor("#999999"));
			child.setTextColor(b);
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatEvaluator.evaluate(fraction,
					getContext().getResources().getDimensionPixelSize(R.dimen.dp_17),
					getContext().getResources().getDimensionPixelSize(R.dimen.dp_18)));


			// Only a row centered to the exact pixel counts as selected; subtracting the padding
			// maps adapter position 3 to item index 2.
			if (midY == centerY) {
				int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getAbsoluteAdapterPosition();
				final int selectedIndex = position - paddingItemCount;
				if (selectedIndex != this.selectedIndex) {
					if (null != listener) {
						listener.onItemSelected(selectedIndex);
					}
				}
				this.selectedIndex = selectedIndex;
			}
		}
	}

	/**
	 * smoothScrollToPosition only brings a position into view at the nearer edge, so the target is
	 * offset half the visible rows past the item, e.g. with 3 rows, going down to index 4 aims at
	 * position 6, leaving position 5 (index 4) in the middle; an equal index does nothing.
	 */
	public void selectIndex(int index, boolean animated) {
		if (animated) {
			if (index < selectedIndex) {
				smoothScrollToPosition(index + paddingItemCount - (visibleCount - 1) / 2);
			} else if (index > selectedIndex) {
				smoothScrollToPosition(index + paddingItemCount + (visibleCount - 1) / 2);
			}
		} else {
			scrollToPosition(index);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Forces the height to whole rows, e.g. 47 * 3 = 141 px, and the drawables are attached
		// once the size is known.
		layoutParams.height = itemHeight * visibleCount;
		setLayoutParams(layoutParams);
		setBackground(lineDrawable);
		setForeground(maskDrawable);
	}

	public void setItems(List<String> items) {
		((WheelAdapter) getAdapter()).setData(items);
		// Restyling is posted so it runs after the new rows have been laid out.
		post(() -> refreshItemStyles());
	}

	private void refreshItemStyles() {
		updateItemStyles(this);
	}

	public class WheelAdapter extends RecyclerView.Adapter<TextViewHolder> {

		public final List<String> items = new ArrayList<>();

		public WheelAdapter() {
		}

		@NonNull
		@Override
		public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return TextViewHolder.create(parent);
		}

		@Override
		public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
			holder.getTextView().setText(items.get(position));
		}

		public void setData(List<String> data) {
			// Copies the caller's strings, so later changes to that list do not reach the adapter.
			items.clear();
			items.addAll(data);
			// blank first and last rows let the real first and last items reach the center
			items.add(0, "");
			items.add("");
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	public interface OnScrollWheelListener {
		void onItemSelected(int position);
	}

	/**
	 * May stay null; updateItemStyles checks it before calling.
	 */
	public OnScrollWheelListener listener;

	public void setOnScrollWheelListener(OnScrollWheelListener listener) {
		this.listener = listener;
	}

	public static class TextViewHolder extends RecyclerView.ViewHolder {

		public TextViewHolder(@NonNull View itemView) {
			super(itemView);
		}

		/**
		 * Each row is a bare centered TextView with a dp_47 height, the same height used for
		 * itemHeight.
		 */
		public static TextViewHolder create(ViewGroup parent) {
			TextView textView = new TextView(parent.getContext());
			textView.setLayoutParams(new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT
					, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_47)));
			textView.setIncludeFontPadding(false);
			textView.setGravity(Gravity.CENTER);
			return new TextViewHolder(textView);
		}

		public TextView getTextView() {
			return (TextView) itemView;
		}
	}
}
