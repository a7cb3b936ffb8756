/*
 * Flattens filter sections into one list where each section object is followed by its tags. It
 * picks a header or tag layout per row from the item's isHeader flag, and forwards row clicks to
 * one optional listener.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The product filter grid: each section's header (view type 1, a full row) followed by its choices (tags or
 * insurance companies); chosen ones are highlighted.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View v, ViewHolder holder, ProductFilterTag data, int position);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private final RecyclerView recyclerView;
    private final List<ProductFilterTag> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MenuAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Rebuilds the flat list from scratch, so a section with two tags adds three rows with the
     * section first. Each section's tagList must be non-null, or addAll throws. The whole grid is
     * redrawn afterwards.
     */
    public void setData(FilterSectionData data) {
        items.clear();
        for (ProductFilterTag section : data.sections) {
            items.add(section);
            items.addAll(section.tagList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the item's own flag, not its position, so headers and tags can
        // sit anywhere in the flat list.
        return items.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_filter_menu_header : R.layout.item_filter_menu_tag;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductFilterTag data = items.get(position);
        if (data.isHeader) {
            holder.text.setText(data.name);
        } else {
            // A tag that carries a company name shows that instead of its own name; otherwise the
            // name is used.
            holder.text.setText(TextUtils.isEmpty(data.companyName) ? data.name : data.companyName);
            // Both the selected state and the text colour follow isChoose, so rebinding a row
            // after its flag changes updates its look.
            holder.text.setSelected(data.isChoose);
            holder.text.setTextColor(data.isChoose ? Color.WHITE : Color.parseColor("#333333"));
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so clicks stay
            // correct after rows move. NO_POSITION, for a row being removed, is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, holder, items.get(adapterPosition), adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            // Header and tag rows share this holder, so both layouts must contain a TextView with
            // id text.
            text = itemView.findViewById(R.id.text);
        }
    }
}
