package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Dialog click handler that removes one template from storage and drops the row at position from
 * the on-screen list.
 */
public final class RemoveItemClickListener implements DialogInterface.OnClickListener {
    public final ListAdapterHolder holder;
    public final WorkoutTemplate template;
    public final int position;

    public RemoveItemClickListener(ListAdapterHolder listAdapterHolder, WorkoutTemplate workoutTemplate, int i) {
        this.holder = listAdapterHolder;
        this.template = workoutTemplate;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ListAdapterHolder listAdapterHolder = this.holder;
        WorkoutTemplate workoutTemplate = this.template;
        int i2 = this.position;
        String str = workoutTemplate.name;
        // Templates are matched by name, so duplicates sharing it are all flagged. They are kept
        // and marked, and syncCounter is bumped to record the change.
        ArrayList<WorkoutTemplate> templates = WorkoutStore.getTemplates(true);
        int size = templates.size();
        for (int i3 = 0; i3 < size; i3++) {
            WorkoutTemplate workoutTemplate2 = templates.get(i3);
            if (TextUtils.equals(str, workoutTemplate2.name)) {
                // every stored template with this name is marked removed
                workoutTemplate2.removed = true;
                workoutTemplate2.syncCounter++;
            }
        }
        // The list removal and notifyItemRemoved both use the same position, so the adapter stays
        // in step with items.
        WorkoutStore.saveTemplates(templates);
        ArrayList arrayList = listAdapterHolder.items;
        arrayList.remove(i2);
        listAdapterHolder.adapter.notifyItemRemoved(i2);
    }
}
