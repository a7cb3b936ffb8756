package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills one page of a {@link BannerView}: {@link #createView} builds the page for a data item,
 * {@link #bind} shows the item on it.
 */
public interface ViewHolderCreator<V extends View> {
    V createView(Context context, Object data);

    void bind(Context context, Object data, V view);
}
