/*
 * Shows a list of pages in an internal ViewPager whose adapter asks the holder creator to build
 * and bind one view per page. Auto-advance is a self-rescheduling Runnable posted on this view.
 * Start posts it, each run moves one page forward and posts itself again, and stop or detaching
 * removes it. The adapter reads the pages and the creator, and no page appears until
 * setHolderCreator has been called.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner whose pages come from a {@link ViewHolderCreator}: {@link #setPages} gives the data,
 * {@link #start()} turns the pages every {@link #setDelayTime delay} seconds, a tap reports the page index.
 */
public class BannerView extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final List<Object> pages = new ArrayList<>();
    private ViewHolderCreator<View> holderCreator;
    private OnItemClickListener onItemClickListener;
    /**
     * Milliseconds between turns. setDelayTime changes it, and the new value applies from the next
     * scheduling.
     */
    private long delayMillis = 3000;
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling when stopped or when there is one page or none, so a single page
            // never ticks. Once it stops this way, start must be called again to resume.
            if (started && pages.size() > 1) {
                // Wraps around: with 3 pages, item 2 goes to (2 + 1) % 3 = 0, so the pager
                // animates back to the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                postDelayed(this, delayMillis);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PageAdapter());
    }

    @SuppressWarnings("unchecked")
    public void setHolderCreator(ViewHolderCreator<? extends View> holderCreator) {
        this.holderCreator = (ViewHolderCreator<View>) holderCreator;
    }

    public void setPages(List<?> data) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page view from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    /** @param seconds time each page stays */
    public void setDelayTime(int seconds) {
        // Multiplies as a long; for example, 5 gives 5000 ms.
        this.delayMillis = seconds * 1000L;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Clears every existing listener first, so only the one passed here stays.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(listener);
    }

    public void start() {
        started = true;
        // Removing first keeps repeated start calls from queueing two runs and doubling the pace.
        removeCallbacks(turnPage);
        postDelayed(turnPage, delayMillis);
    }

    public void stop() {
        started = false;
        removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves started unchanged; after the view is reattached, the pages stay put until start
        // is called again.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports no pages while no creator is set, so instantiateItem is never reached with a
            // null creator.
            return holderCreator == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object data = pages.get(position);
            View page = holderCreator.createView(container.getContext(), data);
            holderCreator.bind(container.getContext(), data, page);
            // The index is captured when the page view is built; setPages rebuilds the views, so
            // it stays in step with the list.
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
