/*
 * Shows theme colours as round swatches and keeps a single-choice selection in the items' own
 * isSelected flags. setItems copies the list into the adapter's list. A click clears every flag,
 * sets the clicked one, redraws all rows and then tells the listener. getSelectedTheme scans the
 * flags to read the choice back.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsiteUIColor;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of theme colour swatches; one can be selected, and the listener hears each selection.
 */
public class WebsiteColorAdapter extends RecyclerView.Adapter<WebsiteColorAdapter.ViewHolder> {

    private final OnColorSelectedListener listener;
    /**
     * The adapter's own copy; getItems returns this live list, not a copy.
     */
    private final List<WebsiteUIColor> items = new ArrayList<>();

    public WebsiteColorAdapter(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public List<WebsiteUIColor> getItems() {
        return items;
    }

    public void setItems(List<WebsiteUIColor> list) {
        // When the adapter's own list is passed back in, it is not cleared; clearing first would
        // empty the source before addAll.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        // Runs even when the list is the same object, so changes made through getItems are
        // redrawn.
        notifyDataSetChanged();
    }

    /** The selected colour, or null when none is selected. */
    public WebsiteInfo.Theme getSelectedTheme() {
        // Returns the first selected item; a WebsiteUIColor is returned as a Theme.
        for (WebsiteUIColor item : items) {
            if (item.isSelected) {
                return item;
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_website_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WebsiteUIColor item = items.get(position);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        try {
            // Any runtime failure while parsing, such as an unknown colour string, falls back to a
            // grey swatch instead of crashing the bind.
            swatch.setColor(Color.parseColor(item.mainColor));
        } catch (RuntimeException e) {
            swatch.setColor(Color.GRAY);
        }
        holder.colorView.setBackground(swatch);
        holder.checkView.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because the bound position can change. It is -1
            // when the holder is no longer in the adapter, and that click is ignored.
            int pos = holder.getAdapterPosition();
            if (pos < 0) {
                return;
            }
            // Clearing every flag before setting one keeps at most one colour selected through
            // clicks.
            for (WebsiteUIColor color : items) {
                color.isSelected = false;
            }
            WebsiteUIColor selected = items.get(pos);
            selected.isSelected = true;
            // A full refresh is needed because the previously checked row also has to hide its
            // check mark.
            notifyDataSetChanged();
            if (listener != null) {
                // The listener is called after the flags and the redraw, so getSelectedTheme
                // already returns the new choice.
                listener.onColorSelected(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(WebsiteUIColor color);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final View checkView;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            checkView = itemView.findViewById(R.id.ivCheck);
        }
    }
}
