/*
 * Builds and shows a new single-choice AlertDialog on each setData call, listing every group with
 * its head count and the current group pre-checked. Tapping a row hands that Group to the select
 * listener and then dismisses, so onSelect is followed by onDismiss. Every dismissal, including
 * the 取消 button, reaches the dismiss listener. Listeners are read when the events fire, so setting
 * them after setData still takes effect.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.briterel.aa.entry.Group;

import java.util.List;

/**
 * Lets the user pick one of his groups on the home screen. {@link #setData} shows the list with the current
 * group checked.
 */
public class GroupPickerDialog {
    public interface OnSelectListener {
        void onSelect(Group group);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private OnSelectListener onSelectListener;
    private OnDismissListener onDismissListener;

    public GroupPickerDialog(Context context) {
        this.context = context;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setData(List<Group> groups, Group current) {
        String[] names = new String[groups.size()];
        // -1 tells setSingleChoiceItems to check no row; it stays -1 when current is null, has a
        // null id or matches no group.
        int checked = -1;
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            // Example: a group named A with num 12 gives A（12人).
            names[i] = group.getName() + "（" + group.getNum() + "人)";
            if (current != null && current.getId() != null && current.getId().equals(group.getId())) {
                checked = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选择团队")
                .setSingleChoiceItems(names, checked, (d, which) -> {
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(groups.get(which));
                    }
                    d.dismiss();
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        dialog.show();
    }
}
