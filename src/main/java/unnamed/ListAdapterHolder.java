package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list's items together with the adapter that shows them, so both change in step.
 */
public final class ListAdapterHolder {
    public ArrayList items;
    public RecyclerView.Adapter adapter;

    public ListAdapterHolder(ArrayList items, RecyclerView.Adapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }
}
