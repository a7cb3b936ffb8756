// Stand-in for com.youth.banner.Banner (youth banner 1.4.x; com.youth.banner:banner is not served here).
// Only the members the app calls: update(images), setOnBannerListener, setPageTransformer, start/stopAutoPlay.
// Built on the app's own paged banner (unnamed.BannerView, which the home tab uses): one pager for both, its pages
// the images (unnamed.BannerHolder), turning every 2 s while auto play is on.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import unnamed.BannerHolder;
import unnamed.BannerView;

public class Banner extends BannerView {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHolderCreator(new BannerHolder());
        setDelayTime(2);
    }

    public Banner update(List<?> imageUrls) {
        setPages(imageUrls);
        setCurrentItem(0);
        startAutoPlay();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        setOnItemClickListener(listener == null ? null : listener::OnBannerClick);
        return this;
    }

    public Banner setPageTransformer(ViewPager.PageTransformer transformer) {
        setPageTransformer(true, transformer);
        return this;
    }

    public void startAutoPlay() {
        start();
    }

    public void stopAutoPlay() {
        stop();
    }
}
