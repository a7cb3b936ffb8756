/*
 * Shows a list of image URLs full screen in a swipeable ViewPager, one zoomable PhotoView per
 * page, and can open with a shared-element animation from a thumbnail in the calling screen. The
 * static start helpers put a JSON array of URLs, the start position, the shared-element flag and,
 * when it is small enough, PNG bytes of the thumbnail into the Intent, then start the activity
 * with a scene-transition bundle. On the starting page the thumbnail is shown at once and the full
 * image loads into a hidden GalleryImageView, which stores the drawable in drawables. The stored
 * drawable reaches the visible PhotoView only once transitionReady is set at the first end of the
 * enter transition, so the animation runs on the thumbnail. Closing returns the current page as
 * the "position" result, and the save button requests storage permissions before saving the
 * current image.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.BackgroundExecutor;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.FontScaleHelper;
import unnamed.ImageLoader.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import unnamed.StatusBarUtil;
import androidx.core.view.ViewCompat;

/**
 * 图片显示集成ViewPager
 */
public class ShowGalleryActivity extends AppCompatActivity implements View.OnClickListener, PermissionHelper2.PermissionCallback {


    /**
     * Passed to PermissionHelper2 in onCreate; both permissions are requested together when the
     * save button is tapped.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it.
     */
    public final static SparseArray<Bitmap> sharedBitmapCache = new SparseArray<>();


    /**
     * 单个图片，多个图片，共享元素过渡动画处理帮助类
     */
    public static class TransitionHelper {


        //判断是否支持 TransitionSupport
        public static final boolean transitionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        /**
         * 启用Transition
         */
        public static void enableWindowFeature(ShowGalleryActivity activity) {
            // Before Lollipop nothing is requested, and every other TransitionHelper method also
            // returns early.
            if (!transitionSupported)
                return;
            // A window feature must be requested before content is added, which is why onCreate
            // calls this before setContentView.
            activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        }

        /**
         * Returns an empty Bundle when transitions are unsupported or no views are passed, so the
         * activity then starts without a scene transition.
         */
        @TargetApi(21)
        public static Bundle createTransitionBundle(final Activity activity,
                                             final int position, SharedElementCallback sharedElementCallback,
                                             View... sharedViews) {
            //不支持过渡动画时返回空Bundle
            if (!transitionSupported || sharedViews == null)
                return new Bundle();
            // The framework takes only one shared view here, so with several views the one at
            // position is used. For example, with 3 views and position 2 it is views[2], named
            // "url:2" by the callers.
            ActivityOptionsCompat activityOptions = null;
            //createSceneTransitionAnimation 只能指定一个
            //共享元素不唯一时指定position的元素
            if (sharedViews.length > 1) {
                activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, sharedViews[position],
                        sharedViews[position].getTransitionName()
                );
            } else {
                activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity, sharedViews[0],
                        sharedViews[0].getTransitionName()
                );
            }

            //传入回调则使用该回调，否则使用默认的callback
            if (sharedElementCallback != null) {
                // A caller-supplied callback is used unchanged and replaces the default remapping
                // below.
                activity.setExitSharedElementCallback(sharedElementCallback);
            } else {
                final View[] _sharedViews = sharedViews;

                // When control comes back to the launching activity, this default callback remaps
                // the shared element to the view of the page the gallery was showing.
                activity.setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                        return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
                    }

                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        super.onMapSharedElements(names, sharedElements);
                        //按返回的位置选取共享元素

                        Intent intent = null;
                        if (activity instanceof BaseActivity) {
                            // The intent is read only from a BaseActivity; if there is none, or it
                            // is null, the framework's own name-to-view mapping is kept.
                            intent = ((BaseActivity) activity).takePendingIntent();
                        }
                        if (intent != null) {
                            // Reads the same "position" key that this activity puts in its result
                            // when it closes.
                            int position = intent.getIntExtra("position", 0);
                            sharedElements.clear();
                            names.clear();
                            // With a single view the returned position is ignored and index 0 is
                            // used. With 4 views and a returned position of 3, _sharedViews[3]
                            // becomes the only shared element.
                            View view = _sharedViews[_sharedViews.length > 1 ? position : 0];
                            String newName = ViewCompat.getTransitionName(view);
                            names.add(newName);
                            sharedElements.put(newName, view);

                        }
                    }
                });
            }
            return activityOptions.toBundle();

        }


        /**
         * 设置进入Page回调接口处理
         */
        @TargetApi(21)
        public static void setEnterCallback(final ShowGalleryActivity activity) {
            if (!transitionSupported)
                return;

            // The enter callback maps the shared element to the PhotoView of the page currently
            // shown, so after swiping, the return animation targets the visible image rather than
            // the starting one.
            activity.setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // imageViews holds PhotoViews keyed by page index from instantiateItem; if
                    // that page has no entry, view is null and the default mapping stays.
                    ImageView view = (ImageView) getImageViews(activity).get(getPager(activity).getCurrentItem());
                    if (view != null) {
                        names.clear();
                        sharedElements.clear();
                        String newName = ViewCompat.getTransitionName(view);
                        // Without shared-element mode instantiateItem gives no transition name, so
                        // both collections end up empty and no element is shared.
                        if (!TextUtils.isEmpty(newName)) {
                            names.add(newName);
                            sharedElements.put(newName, view);
                        }
                    }
                }


                @Override
                public void onSharedElementStart(
                        List<String> sharedElementNames,
                        List<View> sharedElements,
                        List<View> sharedElementSnapshots) {
                    super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                    // Excludes the status and navigation bar backgrounds from the window content
                    // transitions, so the system bars are not animated with the content.
                    Transition enterTransition = activity.getWindow().getEnterTransition();
                    Transition exitTransition = activity.getWindow().getExitTransition();
                    if (enterTransition != null) {
                        enterTransition.excludeTarget("android:status:background", true);
                        enterTransition.excludeTarget("android:navigation:background", true);
                    }
                    if (exitTransition != null) {
                        exitTransition.excludeTarget("android:status:background", true);
                        exitTransition.excludeTarget("android:navigation:background", true);
                    }


                }


            });

        }

        //添加进入过渡的监听，首次结束时显示已加载的大图
        public static void addTransitionListener(final ShowGalleryActivity activity) {
            if (!transitionSupported)
                return;
            Transition enterTransition = activity.getWindow().getEnterTransition();
            if (enterTransition == null) return;
            // The flag is true only until the first end of the enter transition; that first end
            // shows the loaded image and switches the bars to dark. Each later end passes false,
            // which only pauses a GIF.
            final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            enterTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {

                    // Must run before the flag is cleared, because it passes the current value.
                    setSharedTransition(activity, atomicBoolean.get());
                    if (atomicBoolean.get()) {
                        StatusBarUtil.setDarkText(activity, false);
                        applyNavigationBarColor(activity, R.color.black);
                    }
                    atomicBoolean.set(false);

                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    Log.d("ShowGalleryActivity.log", "onTransitionCancel: ");

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }


    }

    /**
     * Filled from the "images" JSON extra in onCreate; the activity finishes if the list would be
     * empty, so it has at least one entry afterwards.
     */
    public List<String> images;

    /**
     * Page index to PhotoView, filled in instantiateItem. destroyItem does not remove entries;
     * onDestroy clears them.
     */
    public final SparseArray<ImageView> imageViews = new SparseArray<>();

    /**
     * From the "shared_element" extra. When false, GalleryImageView shows loaded images at once
     * without waiting for a transition.
     */
    public boolean sharedElement;
    public TextView saveButton;
    public TextView positionText;
    public ViewPager pager;

    /**
     * Starting page, clamped in onCreate to 0..images.size()-1. It keys the shared thumbnail, the
     * stored drawable and the one page that loads through the hidden GalleryImageView.
     */
    public int position;

    public PermissionHelper2 permissionHelper;


    //保存图片
    public final void saveImage() {
        // Saves the URL of the page shown now, not the starting one. The success Toast is posted
        // to the UI thread so it shows whichever thread calls the listener.
        ImageLoader.saveImage(this, images.get(pager.getCurrentItem()), new ImageLoader.SaveListener() {
            @Override
            public void onSuccess(String path) {
                runOnUiThread(() -> {
                    showSaveSuccess();
                });
            }

            @Override
            public void onFailure() {
                ImageLoader.SaveListener.super.onFailure();
            }

            private void showSaveSuccess() {
                // 显示图片已保存的提示
                Toast.makeText(ShowGalleryActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 设置导航栏颜色
     */
    public static void applyNavigationBarColor(Activity activity, int color) {
        setNavigationBarColor2(activity, color);

    }

    /**
     * color is a resource id resolved through getResources. A failing lookup is caught and
     * printed, so a bad id leaves the bar unchanged instead of crashing.
     */
    public static void setNavigationBarColor2(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setNavigationBarColor(activity.getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    //切换页面时更新页码
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Converts the 0-based page to 1-based text: page 2 of 5 images shows "3/5".
            positionText.setText((position + 1) + "/" + images.size());
        }

    };


    /**
     * Byte threshold for the thumbnail placed in the Intent; bitmaps whose allocation count is at
     * or above it are not attached. An RGB_565 bitmap of 800x700 takes 1,120,000 bytes and is
     * over; at 400x350 it takes 280,000 and passes.
     */
    private final static int limit = 1039360;

    /**
     * PNG is lossless, so the quality argument 100 has no effect. The byte array can differ in
     * size from the bitmap's memory count checked against limit.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        return bos.toByteArray();
    }


    /**
     * Returns null for null or empty input and also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap decodeBytes(byte[] bytes) {

        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

    }

    /**
     * Keeps the aspect ratio with height = height/width*width, truncated to int: 1080x1920 scaled
     * to width 540 gives 540x960. Invalid input or target width is returned unchanged, which
     * includes a view width of 0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || width <= 0)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, (int) (bitmap.getHeight() * 1.0f / bitmap.getWidth() * width), true);
    }


    /**
     * On KitKat and later this is the allocated size, which can be larger than the pixel data when
     * a bitmap reuses a bigger buffer; older versions fall back to getByteCount or row bytes times
     * height.
     */
    public static int getByteCount(Bitmap bitmap) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();

    }


    /**
     * The Intent is built on the calling thread. The bitmap copy, scaling and PNG encoding run in
     * a task on BackgroundExecutor, and the transition name is set and the activity started back
     * on the UI thread.
     */
    public static void startSharedElement(final Activity activity,
                                          final ImageView view,
                                          final Bitmap bitmap,
                                          final int position,
                                          final String images[],
                                          SharedElementCallback callback) {

        JSONArray jsonArray = new JSONArray();
        for (String image : images) {
            jsonArray.put(image);
        }


        final Intent intent = new Intent(activity, ShowGalleryActivity.class);
        intent.putExtra("images", jsonArray.toString());
        intent.putExtra("position", position);
        intent.putExtra("shared_element", true);
        BackgroundExecutor.getInstance().execute(() -> {

            // An RGB_565 copy needs 2 bytes per pixel instead of 4 for ARGB_8888, and drops alpha.
            // An 800x1000 bitmap becomes 1,600,000 bytes, which is over limit, so it is scaled to
            // the view width (400 gives 400x500 = 400,000 bytes) and then attached.
            Bitmap bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true);
            if (getByteCount(bitmap2) >= limit) {
                bitmap2 = scaleBitmap(bitmap2, view.getWidth());
            }
            //超过大小限制则不传递图片
            if (getByteCount(bitmap2) < limit) {
                intent.putExtra("shared_bitmap", toPngBytes(bitmap2));
            } else {
                Log.d("ShowGalleryActivity.log", "drawable exceed limit");
            }

            activity.runOnUiThread(() -> {
                // "url:position" is the same name instantiateItem gives the matching PhotoView, so
                // the framework can pair the two views.
                ViewCompat.setTransitionName(view, images[position] + ":" + position);
                ActivityCompat.startActivity(
                        activity,
                        intent,
                        TransitionHelper.createTransitionBundle(activity, position, callback, view));

            });


        });


    }


    /**
     * Same flow as startSharedElement for a group of thumbnails: only views[index] supplies the
     * bitmap, and every view gets a transition name so any page can be the return target.
     */
    public static void startSharedElements(Activity activity,
                                           ImageView[] views,
                                           int index,
                                           String[] images) {
        JSONArray jsonArray = new JSONArray();
        for (String image : images) {
            jsonArray.put(image);
        }


        final ImageView hView = views[index];

        final Intent intent = new Intent(activity, ShowGalleryActivity.class);
        intent.putExtra("images", jsonArray.toString());
        intent.putExtra("position", index);
        intent.putExtra("shared_element", true);
        BackgroundExecutor.getInstance().execute(() -> {

            // Loaded at the clicked view's width; a null result switches to the view's own
            // drawable below.
            Bitmap bitmap = ImageLoader.loadBitmap(activity, images[index], hView.getWidth());


            if (bitmap == null) {
                Log.d("ShowGalleryActivity.log", "get drawable by url null");
                Drawable drawable = hView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap1 = ((BitmapDrawable) drawable).getBitmap();
                    //图片尺寸与控件一致时才传递
                    if (bitmap1.getWidth() == hView.getWidth() &&
                            bitmap1.getHeight() == hView.getHeight()) {
                        //超过大小限制则不传递图片
                        if (getByteCount(bitmap1) < limit) {
                            intent.putExtra("shared_bitmap", toPngBytes(bitmap1));
                        } else {
                            Log.d("ShowGalleryActivity.log", "drawable exceed limit");
                        }
                    }
                }
            } else {
                Bitmap bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true);
                if (getByteCount(bitmap2) >= limit) {
                    bitmap2 = scaleBitmap(bitmap2, hView.getWidth());
                }
                //超过大小限制则不传递图片
                if (getByteCount(bitmap2) < limit) {
                    intent.putExtra("shared_bitmap", toPngBytes(bitmap2));
                } else {
                    Log.d("ShowGalleryActivity.log", "drawable exceed limit");
                }
            }


            activity.runOnUiThread(() -> {
                for (int i = 0; i < views.length; i++) {
                    // Every view is named "url:i", so the default exit callback (passed null
                    // below) can find the view for whichever page the gallery returns.
                    ViewCompat.setTransitionName(views[i], images[i] + ":" + i);
                }
                ActivityCompat.startActivity(
                        activity,
                        intent,
                        TransitionHelper.createTransitionBundle(activity, index, null, views));

            });


        });


    }


    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Applied on every call, so all resource lookups here, including the page margin density
        // and the navigation bar color, go through FontScaleHelper.
        FontScaleHelper.apply(resources);
        return resources;
    }

    //返回当前显示的位置
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Putting the current page in the result lets the launcher's exit callback move the shared
        // element to the matching thumbnail.
        intent.putExtra("position", pager.getCurrentItem());
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    //返回当前显示的位置后执行退出过渡
    @Override
    public void supportFinishAfterTransition() {
        // Same result as onBackPressed, for taps that close the gallery.
        Intent intent = new Intent();
        intent.putExtra("position", pager.getCurrentItem());
        setResult(Activity.RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    @Override
    public void onClick(View v) {
        // Any click other than the save button closes the gallery; instantiateItem registers this
        // activity as the click listener of every PhotoView, so tapping an image closes it.
        if (saveButton == v) {
            permissionHelper.requestPermissions();
        } else {
            supportFinishAfterTransition();
        }


    }

    /**
     * Inner, not static, so it can reach this activity's state. It is the hidden load target of
     * the starting page and forwards what it receives to the visible PhotoView.
     */
    public class GalleryImageView extends AppCompatImageView {

        public GalleryImageView(Context context) {
            super(context);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
        }

        @Override
        public void setImageResource(int resId) {
            super.setImageResource(resId);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            if (drawable == null)
                return;
            // A null drawable is ignored. The drawable is stored under the starting position
            // rather than a page index, since only the starting page loads into this view.
            getDrawables(ShowGalleryActivity.this).put(getPosition(ShowGalleryActivity.this), drawable);
            ImageView ref = (ImageView) getImageViews(ShowGalleryActivity.this).get(getPosition(ShowGalleryActivity.this));
            // With no PhotoView registered for that position, nothing is shown, but the drawable
            // stays stored.
            if (ref == null)
                return;

            // Three cases: shared mode without transition support shows it now; shared mode with
            // support shows it only once transitionReady is set, otherwise
            // applySharedTransition(true) shows the stored drawable later; non-shared mode shows
            // it now.
            if (isSharedElement(ShowGalleryActivity.this)) {
                if (!TransitionHelper.transitionSupported) {
                    ref.setImageDrawable(drawable);
                    if (drawable instanceof GifDrawable) {
                        // A GifDrawable is made visible and started, or it would stay on its first
                        // frame.
                        drawable.setVisible(true, false);
                        ((GifDrawable) drawable).start();

                    }
                } else {
                    if (isTransitionReady(ShowGalleryActivity.this)) {
                        Log.d("ShowGalleryActivity.log", "setImageDrawable: ");

                        if (ref instanceof PhotoView) {
                            ((PhotoView) ref).setZoomable(true);
                        }
                        ref.setImageDrawable(drawable);
                        if (drawable instanceof GifDrawable) {
                            drawable.setVisible(true, false);
                            ((GifDrawable) drawable).start();

                        }

                    }
                }
            } else {
                ref.setImageDrawable(drawable);
                if (drawable instanceof GifDrawable) {
                    drawable.setVisible(true, false);
                    ((GifDrawable) drawable).start();

                }
            }


        }

    }

    /**
     * Starting position to the last drawable loaded for it; 3 is only the initial capacity.
     */
    public SparseArray<Drawable> drawables = new SparseArray<>(3);

    //开始之前的准备工作
    @Override
    public void onContentChanged() {
        // Runs after setContentView, so content_layout exists when the status bar is made
        // translucent and the layout is fitted below it.
        super.onContentChanged();
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.content_layout));
    }


    /**
     * Each page is a FrameLayout stacking a hidden GalleryImageView, the visible PhotoView and a
     * centered loading view.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        private final ShowGalleryActivity activity = ShowGalleryActivity.this;

        /**
         * Makes sure the thumbnail is shown and the postponed transition started only on the first
         * creation of the starting page; if that page is recreated later it just loads again.
         */
        public boolean sharedPending = true;


        public ShowGalleryActivity host;
        public LayoutInflater inflater;

        public GalleryPagerAdapter() {

            host = ShowGalleryActivity.this;
            inflater = LayoutInflater.from(host);

        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page FrameLayout itself as the key object.
            return view == o;
        }

        @Override
        public int getCount() {
            return getImages(activity).size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the imageViews entry for that page remains.
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            FrameLayout frameLayout = new FrameLayout(host);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            /**
             * 大图
             */
            PhotoView photoView = new PhotoView(host);


            // Zoom stays off until loading reports 100% or the image is shown after the
            // transition, so the thumbnail is not zoomed while it is still animating.
            photoView.setZoomable(false);
            photoView.setOnClickListener(host);

            photoView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            /**
             * 不可见的图片控件，接收当前页加载完成的图片
             */
            ImageView bgImageView = activity.new GalleryImageView(host);

            bgImageView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            frameLayout.addView(bgImageView);
            bgImageView.setVisibility(View.INVISIBLE);


            if (isSharedElement(activity)) {
                // Matches the "url:position" name the start helpers set on the thumbnail.
                ViewCompat.setTransitionName(photoView, getImages(activity).get(position) + ":" + position);

            }


            //先显示传入的共享元素图片
            if (getPosition(activity) == position
                    && sharedPending) {

                // Null when the extra is missing (too large or no bitmap) or cannot be decoded,
                // which leaves the PhotoView empty until loading finishes.
                Bitmap bitmap = decodeSharedBitmap(activity.getIntent().getByteArrayExtra("shared_bitmap"));
                Log.d("ShowGalleryActivity.log", "instantiateItem: " + (bitmap == null));
                photoView.setImageBitmap(bitmap);

                // Resumes the enter transition that onCreate postpones, now that the shared view
                // has its thumbnail.
                activity.runOnUiThread(((ShowGalleryActivity) host)::supportStartPostponedEnterTransition);

                sharedPending = false;
            }


            frameLayout.addView(photoView);

            // Registered before loading starts, so GalleryImageView.setImageDrawable can find this
            // PhotoView.
            getImageViews(activity).put(position, photoView);

            /*
                * 图片加载
                */


            View loadingView = inflater.inflate(R.layout.show_gallery_loading, null);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            frameLayout.addView(loadingView, layoutParams);
            container.addView(frameLayout);
            // Only the starting page loads into the hidden view so its full image can wait for the
            // transition; other pages load straight into their PhotoView.
            if (getPosition(activity) == position) {
                ImageLoader.loadImage(host, (String) getImages(activity).get(position), bgImageView, null, new ImageLoadListener() {

                    @Override
                    public void onLoadFinished() {

                        activity.runOnUiThread(() -> {
                            loadingView.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void onProgress(int progress, long bytesRead, long contentLength) {
                        Log.d("ShowGalleryActivity.log", "onProgress: " + progress);
                        // Hides the spinner and enables zoom only at 100%; onLoadFinished hides
                        // the spinner as well but leaves zoom unchanged.
                        if (progress == 100) {
                            activity.runOnUiThread(() -> {
                                loadingView.setVisibility(View.GONE);
                                photoView.setZoomable(true);
                            });
                        }

                    }

                    @Override
                    public void onDrawableLoaded(Drawable drawable) {
                        ImageLoadListener.super.onDrawableLoaded(drawable);
                    }
                });

            } else {

                ImageLoader.loadImage(host, (String) getImages(activity).get(position), photoView, null, new ImageLoadListener() {

                    @Override
                    public void onLoadFinished() {

                        activity.runOnUiThread(() -> loadingView.setVisibility(View.GONE));
                    }


                    @Override
                    public void onProgress(int progress, long bytesRead, long contentLength) {
                        if (progress == 100) {
                            activity.runOnUiThread(() -> {
                                loadingView.setVisibility(View.GONE);
                                photoView.setZoomable(true);
                            });
                        }

                    }

                    @Override
                    public void onDrawableLoaded(Drawable drawable) {
                        ImageLoadListener.super.onDrawableLoaded(drawable);
                    }
                });

            }


            return frameLayout;

        }
    }


    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle bundle) {
        // The window feature must come before setContentView, and both before any view lookup.
        super.onCreate(bundle);
        TransitionHelper.enableWindowFeature(this);
        setContentView(R.layout.activity_show_gallery);

        /**
         * 初始化数据images.position
         */
        Intent intent = getIntent();

        // A missing extra, unparsable JSON or an empty array each finish the activity before any
        // view is set up, which leaves pager null for onDestroy.
        if (!intent.hasExtra("images")) {
            finish();
            return;
        }
        String urls = intent.getStringExtra("images");
        try {
            JSONArray jsonArray = new JSONArray(urls);
            images = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                images.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        if (images.isEmpty()) {
            finish();
            return;
        }
        // One purpose string per requested permission, so both entries use the same text.
        permissionHelper = new PermissionHelper2(this, permissions, new String[]{
                getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                getString(R.string.indefinitely_sdcard_rw_permission_purpose)
        }, this);
        // Callbacks and the listener are registered in onCreate, before the enter transition runs.
        TransitionHelper.setEnterCallback(this);
        TransitionHelper.addTransitionListener(this);

        sharedElement = getIntent().getBooleanExtra("shared_element", false);
        position = intent.getIntExtra("position", 0);
        /**
         * 初始化view
         */
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        positionText = findViewById(R.id.position_text);
        // The page counter is hidden when there is only one image.
        positionText.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        /**
         * 初始化viewPager
         */
        pager = findViewById(R.id.pager);
        //设置viewPager之间的间距为15dp

        pager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        pager.setAdapter(new GalleryPagerAdapter());
        // Clamps an out-of-range extra: position 7 with 5 images becomes 4, and -1 becomes 0.
        if (position < 0) {
            position = 0;
        }
        if (position > images.size() - 1) {
            position = images.size() - 1;
        }

        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(position);
        // Keeps one page on each side of the current one created.
        pager.setOffscreenPageLimit(1);
        positionText.setText((position + 1) + "/" + images.size());

        // The postpone is posted to the pager's message queue, so it runs after the current
        // UI-thread work.
        pager.post(new Runnable() {

            @Override
            public void run() {
                supportPostponeEnterTransition();
            }

        });


    }

    /**
     * Delegates to decodeBytes, so it returns null for missing or empty bytes.
     */
    public static Bitmap decodeSharedBitmap(byte[] bytes) {
        return decodeBytes(bytes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageViews.clear();
        // 初始化未完成就结束时 pager 为空
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        // Clears the static cache, which also affects any other instance of this activity.
        sharedBitmapCache.clear();
    }


    /**
     * volatile so a write is seen by reads on any thread. It is set once at the first end of the
     * enter transition and read in GalleryImageView.setImageDrawable.
     */
    public volatile boolean transitionReady;


    /**
     * These static accessors return raw List and SparseArray types, so callers cast elements
     * themselves, as in (ImageView) and (String).
     */
    public static List getImages(ShowGalleryActivity host) {
        return host.images;
    }

    public static SparseArray getImageViews(ShowGalleryActivity host) {
        return host.imageViews;
    }

    public static SparseArray getDrawables(ShowGalleryActivity host) {
        return host.drawables;
    }

    public static boolean isTransitionReady(ShowGalleryActivity host) {
        return host.transitionReady;
    }

    public static int getPosition(ShowGalleryActivity host) {
        return host.position;
    }

    public static boolean isSharedElement(ShowGalleryActivity host) {
        return host.sharedElement;
    }

    public static ViewPager getPager(ShowGalleryActivity host) {
        return host.pager;
    }

    public static TextView getPositionText(ShowGalleryActivity host) {
        return host.positionText;
    }

    /**
     * Receives the first-end flag from addTransitionListener and forwards it unchanged.
     */
    public static void setSharedTransition(ShowGalleryActivity host, boolean hasDrawable) {
        host.applySharedTransition(hasDrawable);
    }

    /**
     * The first call sets transitionReady and shows the stored drawable if it has already arrived.
     * If it has not, GalleryImageView.setImageDrawable shows it directly when it arrives, because
     * the flag is now set.
     */
    public final void applySharedTransition(boolean isFirst) {


        Drawable drawable = drawables.get(position);
        ImageView ref = imageViews.get(position);

        if (isFirst) {

            transitionReady = true;


            if (drawable == null || ref == null)
                return;
            Log.d("ShowGalleryActivity.log", "sharedElementTransitionEnd: ");

            if (ref instanceof PhotoView) {
                ((PhotoView) ref).setZoomable(true);
            }
            ref.setImageDrawable(drawable);


            if (drawable instanceof GifDrawable) {
                drawable.setVisible(true, false);
                ((GifDrawable) drawable).start();

            }

        } else {

            // On later calls only a GIF is hidden and stopped; a still image stays as it is.
            if (drawable instanceof GifDrawable) {
                drawable.setVisible(false, false);
                ((GifDrawable) drawable).stop();
            }


        }


    }

    /**
     * 处理权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is null if onCreate finished early, so the result is then ignored.
        if (permissionHelper != null) {
            permissionHelper.handleResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Reached only after the save button's permission request is granted, so saving always follows
     * the permission check.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        //保存图片
        saveImage();
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        // The denied, cancelled and refused cases are handed to PermissionUtils, whose return
        // value is passed back to the helper.
        return PermissionUtils.onPermissionDenied(this, requestCode);
    }

    @Override
    public boolean onPermissionCancelled(int requestCode) {
        return PermissionUtils.onPermissionCancelled(this, requestCode);

    }

    @Override
    public boolean onPermissionRefused(int requestCode) {
        return PermissionUtils.onPermissionRefused(this, requestCode);
    }
}
