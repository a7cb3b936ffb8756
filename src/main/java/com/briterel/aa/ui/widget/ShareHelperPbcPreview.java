/*
 * Preview for sharing: a card of contact details drawn over a downloaded preview image, built from
 * a ShareHelperSettings and inflated from PbcPreviewBinding. bindPreview shows or hides the icon,
 * title line, QR code and the whole card from string flags. It then loads the preview image with
 * Glide, sizes it to the given width at the image's aspect ratio, and calls loadCompleteListener.
 * onMeasure and onLayout set the card's top margin from the image's measured height, so the card
 * overlaps the image's lower edge by dp_16.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.dldyr.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.PbcPreviewBinding;

/**
 * 名片预览
 */

public class ShareHelperPbcPreview extends FrameLayout {

    public interface OnLoadCompleteListener {
        public void onComplete();
    }

    public PbcPreviewBinding viewBinding;
    public OnLoadCompleteListener loadCompleteListener;

    public ShareHelperPbcPreview(@NonNull Context context) {
        super(context);
        initBinding();
    }

    public ShareHelperPbcPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBinding();
    }

    public ShareHelperPbcPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding();
    }

    /**
     * A flag counts as on only when it equals "1" exactly. null, an empty string or any other text
     * counts as off.
     */
    public final boolean isFlagSet(String value) {
        return TextUtils.equals("1", value);
    }

    public final void initBinding() {
        // Inflates the layout with this view as parent, so the bound views become children of this
        // FrameLayout.
        viewBinding = PbcPreviewBinding.inflate(LayoutInflater.from(getContext()), this);
    }

    private PbcPreviewBinding getViewBinding() {
        return viewBinding;
    }

    public void bindPreview(@NonNull ShareHelperSettings settings, String previewImage, int previewImageWidth) {

        if (isFlagSet(settings.showCarte)) {

            if (isFlagSet(settings.showIcon)) {
                viewBinding.iconView.setVisibility(VISIBLE);
                ImageLoader.load(getContext(), settings.icon, viewBinding.iconView);
            } else {
                viewBinding.iconView.setVisibility(GONE);
            }

            // Builds the title line from title and the work-year text. A space is added only when
            // both parts are on; with both off the line is hidden.
            StringBuilder sb = new StringBuilder();

            if (isFlagSet(settings.showTitle)) {
                sb.append(settings.title);
            }

            if (isFlagSet(settings.showWorkYear)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("从业").append(settings.workYear);
            }

            if (sb.length() > 0) {
                viewBinding.titleView.setVisibility(VISIBLE);
                viewBinding.titleView.setText(sb.toString());
            } else {
                viewBinding.titleView.setVisibility(GONE);
            }

            viewBinding.nameView.setText(settings.carteName);
            viewBinding.mobileView.setText(settings.carteMobile);


            if (isFlagSet(settings.showQrCode)) {
                viewBinding.qrCodeLayout.setVisibility(View.VISIBLE);

                // qrCodeType 1 shows previewImg in the QR slot. Any other type shows qrCode.
                if (settings.qrCodeType == 1) {
                    ImageLoader.load(getContext(), settings.previewImg, viewBinding.qrCodeView);
                } else {
                    ImageLoader.load(getContext(), settings.qrCode, viewBinding.qrCodeView);
                }
            } else {
                viewBinding.qrCodeLayout.setVisibility(View.GONE);
            }


            // Centers the card text only when icon, title, work year and QR code are all off,
            // leaving name and mobile as the only content.
            if (!isFlagSet(settings.showIcon) &&
                    !isFlagSet(settings.showTitle) &&
                    !isFlagSet(settings.showWorkYear) &&
                    !isFlagSet(settings.showQrCode)) {
                viewBinding.cardInfoLayout.setGravity(Gravity.CENTER);
            }

        } else {
            viewBinding.cardLayout.setVisibility(GONE);
        }

        // With a null or empty previewImage nothing is loaded and loadCompleteListener is never
        // called.
        if (!TextUtils.isEmpty(previewImage)) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.mipmap.default_loading);

            Glide.with(getContext())
                    .load(HttpClient.resolveUrl(previewImage))
                    .apply(options)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Applies the image and resizes through a main-looper Handler, so view
                            // changes run on the UI thread.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                viewBinding.previewImageView.setImageDrawable(resource);
                                // 按图片宽高比调整预览图高度
                                ViewGroup.LayoutParams layoutParams = viewBinding.previewImageView.getLayoutParams();
                                // Keeps the image's aspect ratio at the given width. Example: a
                                // 1000x500 drawable at previewImageWidth 750 gets height
                                // 500/1000*750 = 375.
                                layoutParams.height = (int) (resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth() * previewImageWidth);
                                viewBinding.previewImageView.setLayoutParams(layoutParams);

                                if (loadCompleteListener != null) {
                                    loadCompleteListener.onComplete();
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Failure also reports completion, so a caller waiting on the listener
                            // finishes whether or not the image arrived.
                            if (loadCompleteListener != null) {
                                loadCompleteListener.onComplete();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 名片区域的上边距随预览图高度调整
        int imageHeight = viewBinding.previewImageView.getMeasuredHeight();
        if (imageHeight > 0) {
            ((MarginLayoutParams) viewBinding.cardLayout.getLayoutParams()).topMargin = imageHeight - getResources().getDimensionPixelOffset(R.dimen.dp_16);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 名片区域的上边距随预览图高度调整，调整后重新测量
        int imageHeight = viewBinding.previewImageView.getMeasuredHeight();
        // The first pass measures the image. The card margin is then derived from it and
        // everything is measured again so the new margin counts. Example: image height 375 and
        // dp_16 at 48px give a top margin of 327. Before the image has any height, the margin is
        // left unchanged.
        if (imageHeight > 0) {
            ((MarginLayoutParams) viewBinding.cardLayout.getLayoutParams()).topMargin = imageHeight - getResources().getDimensionPixelOffset(R.dimen.dp_16);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
