/*
 * Creates a centre-cropped ImageView for each banner page, and bind loads the page's data into it
 * as an image URL through ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A home banner page: one image loaded from the page's URL.
 */
public class BannerHolder implements ViewHolderCreator<View> {

    @Override
    public View createView(Context context, Object data) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void bind(Context context, Object url, View view) {
        ImageLoader.load(context, (String) url, (ImageView) view);
    }
}
