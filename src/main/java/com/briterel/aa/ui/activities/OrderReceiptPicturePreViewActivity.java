/*
 * Shows the pictures passed in by the grid screen in a swipeable pager, one zoomable image per
 * page, opening at the tapped index. Each page view is inflated once per position and kept in
 * viewCache. Swiping back re-adds the same view, but the image load is repeated each time.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.briterel.aa.entry.OrderReceiptPicture;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;

import unnamed.ImageLoader;
import androidx.viewpager.widget.PagerAdapter;

//收货单预览
public class OrderReceiptPicturePreViewActivity extends BaseActivity {
    public ArrayList<OrderReceiptPicture> pictures;
    /**
     * Keyed by page position. destroyItem only detaches a view from the pager, so the cached view
     * can be attached again later.
     */
    public final SparseArray<View> viewCache = new SparseArray<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_receipt_picture_pre_view);
        setHeaderTitle("预览");
        pictures = getIntent().getParcelableArrayListExtra("OrderReceiptPicturePreView");
        // An absent or empty list closes the screen.
        if (pictures == null || pictures.size() == 0){
            finish();
            return;
        }
        // Defaults to the first page when no position is given.
        int position = getIntent().getIntExtra("position",0);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.setCurrentItem(position);
    }

    public class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewCache.get(position);
            if (view == null) {
                view = View.inflate(OrderReceiptPicturePreViewActivity.this, R.layout.item_order_receipt_picture_preview, null);
                viewCache.put(position, view);
            }
            PhotoView photoView = view.findViewById(R.id.photoView);
            // The image is requested on every instantiate, even when the view comes from the
            // cache.
            ImageLoader.load(photoView.getContext(), pictures.get(position).url, photoView, R.mipmap.chat_image_default_loading);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }
    }
}
