/*
 * Edits a website's toolbar as a list of tools followed by a trailing null entry that stands for
 * the add cell. The constructor copies the preview's tools into the list. attachTo installs the
 * adapter and drag-to-reorder, and markChanged writes the tools, without the null entry, back into
 * the preview's header. Clicking a tool or the add cell starts the edit screen for a result with
 * request code 4, and the type extra (13 or 12) tells the two cases apart. The limit of 4 tools is
 * checked when the tool list is opened.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor of the website toolbar: the tools in order, then an add cell. A tool opens its editor
 * (WebsiteEditActivity type 13), the add cell the system tool list (type 12); both answer the
 * fragment with request code 4. Tools can be dragged into another order. At most 4 tools.
 */
public class WebsiteToolbarAdapter extends RecyclerView.Adapter<WebsiteToolbarAdapter.ViewHolder> {

    /**
     * Compared with the number of real tools, which does not count the add cell.
     */
    public static final int MAX_TOOLS = 4;
    private static final int TYPE_TOOL = 0;
    private static final int TYPE_ADD = 1;

    /** The editor screen; named by class name so that this adapter compiles without it. */
    private static final String EDIT_ACTIVITY = "com.briterel.aa.ui.activities.WebsiteEditActivity";

    private final BaseFragment fragment;
    private final WebsitePreview preview;
    /** The tools followed by the add cell (null). */
    private final List<WebsiteInfo.Toolbar> items = new ArrayList<>();

    public WebsiteToolbarAdapter(BaseFragment fragment, RecyclerView recyclerView, WebsitePreview preview) {
        this.fragment = fragment;
        this.preview = preview;
        if (preview != null && preview.header != null && preview.header.toolbar != null) {
            items.addAll(preview.header.toolbar);
        }
        // The null entry is appended last and stands for the add cell. getItemViewType,
        // onBindViewHolder and getToolbars all depend on it being the only null.
        items.add(null);
    }

    /** Sets this adapter on the list and lets the tools be dragged. */
    public void attachTo(RecyclerView recyclerView) {
        // Must be called for the list to show this adapter and to allow dragging.
        recyclerView.setAdapter(this);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                // The add cell gets no movement flags, so it cannot be dragged.
                if (holder.getItemViewType() == TYPE_ADD) {
                    return 0;
                }
                // Tools can be dragged left or right. With no swipe flags, onSwiped is not reached
                // by a swipe.
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Refusing the add cell as a target keeps it at the end of the list.
                if (target.getItemViewType() == TYPE_ADD) {
                    return false;
                }
                int from = source.getAdapterPosition();
                int to = target.getAdapterPosition();
                Collections.swap(items, from, to);
                notifyItemMoved(from, to);
                // Each move writes the new order into the preview at once.
                markChanged();
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }

    public List<WebsiteInfo.Toolbar> getItems() {
        return items;
    }

    /** Adds a tool before the add cell. */
    public void addItem(WebsiteInfo.Toolbar item) {
        // Inserts just before the add cell; e.g. [A, null] becomes [A, B, null], and the new tool
        // is at index size - 2 = 1. The preview is not updated here; that happens only when
        // markChanged is called.
        items.add(items.size() - 1, item);
        notifyItemInserted(items.size() - 2);
    }

    public boolean canAddMore() {
        // Example: with 4 tools plus the add cell, the count is 4 and no more can be added.
        return getToolbars().size() < MAX_TOOLS;
    }

    /** Writes the edited tools back into the preview so that the website shows them. */
    public void markChanged() {
        if (preview != null && preview.header != null) {
            // A new list is stored each time, so the preview does not share the adapter's list.
            preview.header.toolbar = getToolbars();
        }
    }

    /** The tools in their order, without the add cell. */
    public List<WebsiteInfo.Toolbar> getToolbars() {
        // Builds a fresh list of the non-null entries, in order, on every call.
        List<WebsiteInfo.Toolbar> toolbars = new ArrayList<>(items.size());
        for (WebsiteInfo.Toolbar item : items) {
            if (item != null) {
                toolbars.add(item);
            }
        }
        return toolbars;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_ADD : TYPE_TOOL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_website_toolbar_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WebsiteInfo.Toolbar item = items.get(position);
        if (item == null) {
            // The add cell uses a fixed icon and label instead of tool data.
            holder.icon.setImageResource(R.drawable.website_toolbar_add);
            holder.name.setText("添加");
            holder.itemView.setOnClickListener(v -> openToolList());
        } else {
            ImageLoader.load(holder.itemView.getContext(), item.icon, holder.icon);
            holder.name.setText(item.name);
            // The position is read at click time so a tool that was dragged opens at its current
            // index.
            holder.itemView.setOnClickListener(v -> openTool(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void openTool(int position) {
        // Ignores a holder that is no longer bound (-1) and the add cell.
        if (position < 0 || items.get(position) == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(fragment.requireContext(), EDIT_ACTIVITY);
        intent.putExtra("title", "编辑工具");
        intent.putExtra("type", 13);
        intent.putExtra("preview", preview);
        intent.putExtra("callback_data", items.get(position));
        // The position travels with the tool so the result can be matched to the same row.
        intent.putExtra("callback_position", position);
        fragment.startActivityForResult(intent, 4);
    }

    private void openToolList() {
        // At the limit, a toast is shown instead of opening the list.
        if (!canAddMore()) {
            fragment.showToastSafely("最多只能添加4个工具");
            return;
        }
        // Passes the icon URLs of the current tools, so the tool list can mark the tools whose
        // icon is already present as added.
        ArrayList<String> icons = new ArrayList<>();
        for (WebsiteInfo.Toolbar toolbar : getToolbars()) {
            icons.add(toolbar.icon);
        }
        Intent intent = new Intent();
        intent.setClassName(fragment.requireContext(), EDIT_ACTIVITY);
        intent.putExtra("title", "添加工具");
        intent.putExtra("type", 12);
        intent.putExtra("preview", preview);
        intent.putStringArrayListExtra("callback_data", icons);
        fragment.startActivityForResult(intent, 4);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            name = itemView.findViewById(R.id.tvName);
        }
    }
}
