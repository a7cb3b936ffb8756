/*
 * Keeps its own copy of the tool list and binds each HomeInfo.Toolbar into an item_home_toolsbar
 * row: title text, an icon loaded by ImageLoader from getImg, and a click that passes getUrl to
 * WebPageLauncher.open. setItems replaces the whole list and redraws every row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.HomeInfo;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tool grid: icon and title of each tool; a tap opens the tool's URL.
 */
public class HomeToolbarAdapter extends RecyclerView.Adapter<HomeToolbarAdapter.ViewHolder> {
    private final List<HomeInfo.Toolbar> items = new ArrayList<>();

    public void setItems(List<HomeInfo.Toolbar> toolbars) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (toolbars != null) {
            items.addAll(toolbars);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_toolsbar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeInfo.Toolbar item = items.get(position);
        // Falls back to getName only when getTitle is null; an empty title is shown as it is.
        holder.title.setText(item.getTitle() != null ? item.getTitle() : item.getName());
        ImageLoader.load(holder.itemView.getContext(), item.getImg(), holder.icon);
        // A fresh listener is set on each bind, so a recycled row opens the URL of the item it now
        // shows.
        holder.itemView.setOnClickListener(v -> WebPageLauncher.open(v.getContext(), item.getUrl()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
        }
    }
}
