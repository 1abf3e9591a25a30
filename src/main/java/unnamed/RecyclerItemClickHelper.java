package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the item views of a RecyclerView: each child gets a click listener when it is
 * attached and loses it when it is detached, and a tap is passed on with the item's adapter
 * position.
 */
public class RecyclerItemClickHelper implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    /**
     * Receives the tapped item view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View itemView, int position);
    }

    private final RecyclerView list;
    private final OnItemClickListener listener;

    public RecyclerItemClickHelper(RecyclerView list, OnItemClickListener l) {
        this.list = list;
        this.listener = l;
        // Views already attached before the helper was created get their listener here.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setOnClickListener(this);
        }
        list.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        view.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        int position = list.getChildAdapterPosition(v);
        // A view being removed or not yet laid out has no position; such a tap is dropped.
        if (position == RecyclerView.NO_POSITION || listener == null) return;
        listener.onItemClick(list, v, position);
    }
}
