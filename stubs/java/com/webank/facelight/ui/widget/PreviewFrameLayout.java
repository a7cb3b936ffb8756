/*
 * Stand-in for the WeBank face-verification SDK (com.webank.facelight, not served): the frame holding the camera view, the upload progress and the blurred last picture.
 */
package com.webank.facelight.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.webank.mbank.wecamera.view.WeCameraView;

public class PreviewFrameLayout extends FrameLayout {

    public double aspectRatio;
    public final WeCameraView cameraView;
    public final UploadProgressBar uploadProgressBar;
    public final FrameDebugView frameDebugView;
    public final ImageView blurImageView;
    public int previewWidth;
    public int previewHeight;
    public int cameraRotation;
    public boolean frontCamera;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new WeCameraView(context);
        uploadProgressBar = new UploadProgressBar(context);
        frameDebugView = new FrameDebugView(context);
        blurImageView = new ImageView(context);
        uploadProgressBar.setVisibility(GONE);
        blurImageView.setVisibility(GONE);
        addView(cameraView);
        addView(blurImageView);
        addView(uploadProgressBar);
    }

    /**
     * The ratio is only stored here; onMeasure is not overridden, so it never changes the size of
     * this frame or the camera view inside it, as the stored preview size and rotation do not
     * either.
     */
    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
    }

    public WeCameraView getCameraView() {
        return cameraView;
    }

    public FrameDebugView getFrameDebugView() {
        return frameDebugView;
    }

    public UploadProgressBar getUploadProgressBar() {
        return uploadProgressBar;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setCameraRotation(int rotation, boolean front) {
        cameraRotation = rotation;
        frontCamera = front;
    }

    public void updateLayout() {
        requestLayout();
    }

    public void setBlurImageView(Bitmap bitmap) {
        blurImageView.setImageBitmap(bitmap);
    }

    public void showBlurImage() {
        blurImageView.setVisibility(VISIBLE);
    }

    /** A rectangle of the preview frame (width x height of the frame) in this view's coordinates. */
    public RectF mapToPreview(Rect rect) {
        if (previewWidth <= 0 || previewHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return new RectF(rect);
        }
        float sx = getWidth() / (float) previewWidth;
        float sy = getHeight() / (float) previewHeight;
        return new RectF(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy);
    }
}
