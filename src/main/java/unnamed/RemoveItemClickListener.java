/*
 * Removes a template when its dialog button is clicked: every stored template sharing its name is
 * flagged removed, the list is saved, and the row at the given position leaves the adapter.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

public final class RemoveItemClickListener implements DialogInterface.OnClickListener {
    public final ListAdapterHolder holder;
    public final WorkoutTemplate template;
    public final int position;

    public RemoveItemClickListener(ListAdapterHolder holder, WorkoutTemplate template, int position) {
        this.holder = holder;
        this.template = template;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArrayList<WorkoutTemplate> templates = WorkoutStore.getTemplates(true);
        int size = templates.size();
        for (int i = 0; i < size; i++) {
            WorkoutTemplate stored = templates.get(i);
            // TextUtils.equals also matches when both names are null.
            if (TextUtils.equals(this.template.name, stored.name)) {
                // every stored template with this name is marked removed
                stored.removed = true;
                stored.syncCounter++;
            }
        }
        WorkoutStore.saveTemplates(templates);
        // The item leaves the backing list before notifyItemRemoved, so the adapter's count
        // already matches the notification.
        this.holder.items.remove(this.position);
        this.holder.adapter.notifyItemRemoved(this.position);
    }
}
