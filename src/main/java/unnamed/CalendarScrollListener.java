/*
 * Keeps the picker in step with the RecyclerView held in its q field as the user scrolls.
 * onScrolled picks a position on every scroll event and pushes the adapter's entry for it to the
 * picker's v text and to l. onScrollStateChanged repeats that once scrolling stops, but only when
 * the picker's x field is set; in that case onScrolled leaves the picker's m field alone and only
 * the idle handler assigns it.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CalendarScrollListener extends RecyclerView.OnScrollListener {
    public final com.google.android.material.datepicker.i adapter;

    public final com.google.android.material.datepicker.c picker;

    public CalendarScrollListener(com.google.android.material.datepicker.c materialCalendar, com.google.android.material.datepicker.i calendarAdapter) {
        this.picker = materialCalendar;
        this.adapter = calendarAdapter;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position;
        com.google.android.material.datepicker.c calendar = this.picker;
        RecyclerView monthsList = calendar.q;
        // Only the sign of dx picks the source of the position and dy is ignored, so a purely
        // vertical scroll (dx 0) takes the T0 branch.
        if (dx < 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) monthsList.getLayoutManager();
            // First visible item position
            View firstVisible = layoutManager.V0(0, layoutManager.x(), false);
            if (firstVisible == null) {
                position = -1;
            } else {
                position = RecyclerView.o.M(firstVisible);
            }
        } else {
            position = ((LinearLayoutManager) monthsList.getLayoutManager()).T0();
        }
        androidx.recyclerview.widget.y snapHelper = calendar.x;
        com.google.android.material.datepicker.i monthsAdapter = this.adapter;
        // With x unset, m follows every scroll event; with x set, m changes only in
        // onScrollStateChanged once the list settles.
        if (snapHelper == null) {
            calendar.m = monthsAdapter.d(position);
        }
        calendar.v.setText(monthsAdapter.d(position).p());
        calendar.l(position);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Zero is RecyclerView.SCROLL_STATE_IDLE, so this runs once the list has come to rest.
        if (newState == 0) {
            com.google.android.material.datepicker.c calendar = this.picker;
            androidx.recyclerview.widget.y snapHelper = calendar.x;
            if (snapHelper != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) calendar.q.getLayoutManager();
                // Find the view the snap helper centers on
                View view;
                // When neither g() nor f() is true, no view is looked up and the update is
                // skipped, but k() below still runs.
                if (linearLayoutManager.g()) {
                    view = androidx.recyclerview.widget.y.d(linearLayoutManager, snapHelper.f(linearLayoutManager));
                } else if (linearLayoutManager.f()) {
                    view = androidx.recyclerview.widget.y.d(linearLayoutManager, snapHelper.e(linearLayoutManager));
                } else {
                    view = null;
                }
                if (view != null) {
                    RecyclerView.ViewHolder holder = RecyclerView.N(view);
                    // A view with no holder, or one without an adapter position, gives -1 and
                    // skips the update.
                    int absoluteAdapterPosition = holder == null ? -1 : holder.getAbsoluteAdapterPosition();
                    if (absoluteAdapterPosition != -1) {
                        com.google.android.material.datepicker.i monthsAdapter = this.adapter;
                        calendar.m = monthsAdapter.d(absoluteAdapterPosition);
                        calendar.v.setText(monthsAdapter.d(absoluteAdapterPosition).p());
                        calendar.l(absoluteAdapterPosition);
                    }
                }
                calendar.k();
            }
        }
    }
}
