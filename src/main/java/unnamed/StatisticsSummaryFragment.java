/*
 * Shows workout statistics for the last 1, 2 or 4 weeks: totals for duration, weight and calories,
 * a body-parts chart and a six-row weight-lifted grid. updateData filters the stored workouts by
 * start time into entries and sums the totals; refreshViews then redraws every view from that
 * state, so the two always run in that order. They run on activity creation, on resume, on a
 * period button click, and on the app.activated or statistics.updated local broadcasts. Unless
 * AppUtils.isUnlocked is true, a blur and a lock overlay cover the content and open the lock
 * dialogs when clicked.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenix.kettlebell.Program;
import com.talvenix.kettlebell.R;
import com.talvenix.kettlebell.ui.BlurringView;
import com.talvenix.kettlebell.ui.BodyPartsChartView;

import java.util.ArrayList;
import java.util.Iterator;

public class StatisticsSummaryFragment extends BaseFragment {
    public BlurringView blurView;
    public TextView caloriesView;
    public BodyPartsChartView bodyPartsChart;
    public TextView durationView;
    /**
     * Workouts whose start time falls in the selected period, replaced by a new list on each
     * updateData.
     */
    public ArrayList entries;
    public View lockView;
    /**
     * Values 0, 1 and 2 select 1, 2 and 4 weeks; starts at 0.
     */
    public int period;
    public View shareContent;
    public TextView shareButton;
    public TextView weeks1Button;
    public TextView weeks2Button;
    public TextView weeks4Button;
    public TextView weightView;
    public RecyclerView weightLiftedList;
    /**
     * The three totals are reset and re-summed from entries on each updateData.
     */
    public int totalWeight = 0;
    public int totalDuration = 0;
    public float totalCalories = 0.0f;
    /**
     * Registered in onActivityCreated and unregistered in onDetach; any action other than the two
     * below is ignored.
     */
    public final BroadcastReceiver statisticsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals("app.activated") && !action.equals("statistics.updated")) {
                return;
            }
            updateData();
            refreshViews();
        }
    };

    /**
     * Holds one running total per muscle group, filled by accumulate before the adapter is
     * attached to the list.
     */
    public static final class WeightLiftedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public float backTotal;
        public float bicepsTotal;
        public float chestTotal;
        public float legsTotal;
        public float shouldersTotal;
        public float tricepsTotal;

        public static final class WeightLiftedViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final TextView weightView;

            public WeightLiftedViewHolder(View view) {
                super(view);
                this.titleView = view.findViewById(R.id.title);
                this.weightView = view.findViewById(R.id.weight);
            }
        }

        public final void accumulate(WorkoutStatistics.StatisticsSet set) {
            // Each set adds its points times the exercise's factor for a muscle to that muscle's
            // total; with 100 points and a biceps factor of 0.5, bicepsTotal grows by 50.
            Exercise exercise = MuscleLoadProfiles.getExercise(set.id);
            float weight = set.getPoints();
            this.bicepsTotal = exercise.factor("biceps") * weight + this.bicepsTotal;
            this.tricepsTotal = exercise.factor("triceps") * weight + this.tricepsTotal;
            this.shouldersTotal = exercise.factor("shoulders") * weight + this.shouldersTotal;
            this.chestTotal = exercise.factor("chest") * weight + this.chestTotal;
            this.backTotal = exercise.factor("back") * weight + this.backTotal;
            this.legsTotal = exercise.factor("legs") * weight + this.legsTotal;
        }

        @Override
        public final int getItemCount() {
            // Always six rows, one per muscle group, laid out two per row by the grid set in
            // refreshViews.
            return 6;
        }

        @Override
        public final int getItemViewType(int i) {
            // Parity becomes the view type, 0 for even and 1 for odd positions, which
            // onCreateViewHolder reads to pick the layout.
            return i % 2;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            WeightLiftedViewHolder weightLiftedViewHolder = (WeightLiftedViewHolder) viewHolder;
            // Row order is biceps, chest, triceps, back, shoulders, legs; in the two-column grid
            // the left column shows biceps, triceps and shoulders.
            if (i == 0) {
                weightLiftedViewHolder.titleView.setText(BodyParts.title("biceps"));
                // Totals are divided by 1000 and shown with one decimal, so 12340 appears as 12.3.
                weightLiftedViewHolder.weightView.setText(String.format(FormatUtils.locale, "%.1f", this.bicepsTotal / 1000.0f));
                return;
            } else if (i == 1) {
                weightLiftedViewHolder.titleView.setText(BodyParts.title("chest"));
                weightLiftedViewHolder.weightView.setText(String.format(FormatUtils.locale, "%.1f", this.chestTotal / 1000.0f));
                return;
            } else if (i == 2) {
                weightLiftedViewHolder.titleView.setText(BodyParts.title("triceps"));
                weightLiftedViewHolder.weightView.setText(String.format(FormatUtils.locale, "%.1f", this.tricepsTotal / 1000.0f));
                return;
            } else if (i == 3) {
                weightLiftedViewHolder.titleView.setText(BodyParts.title("back"));
                weightLiftedViewHolder.weightView.setText(String.format(FormatUtils.locale, "%.1f", this.backTotal / 1000.0f));
                return;
            } else if (i == 4) {
                weightLiftedViewHolder.titleView.setText(BodyParts.title("shoulders"));
                weightLiftedViewHolder.weightView.setText(String.format(FormatUtils.locale, "%.1f", this.shouldersTotal / 1000.0f));
                return;
            } else if (i == 5) {
                weightLiftedViewHolder.titleView.setText(BodyParts.title("legs"));
                weightLiftedViewHolder.weightView.setText(String.format(FormatUtils.locale, "%.1f", this.legsTotal / 1000.0f));
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            int layout;
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // even positions use the left layout, odd ones the right
            if (i == 0) {
                layout = R.layout.item_weight_lifted_left;
            } else {
                layout = R.layout.item_weight_lifted_right;
            }
            // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
            return new WeightLiftedViewHolder(inflater.inflate(layout, viewGroup, false));
        }
    }

    /**
     * Rebuilds every view from the current period, entries and totals; it iterates entries without
     * a null check, so updateData must have run first.
     */
    public final void refreshViews() {
        // the button of the selected period gets the accent color
        int color1;
        if (this.period == 0) {
            color1 = ThemeColors.resolve(R.attr.colorAccent);
        } else {
            color1 = ThemeColors.resolve(R.attr.theme_color_300);
        }
        this.weeks1Button.setBackground(TintedDrawables.get(R.drawable.badge, color1));
        // The three labels are the weeks plural for 1, 2 and 4, matching period values 0, 1 and 2.
        this.weeks1Button.setText(Program.plural(R.plurals.weeks, 1));
        this.weeks1Button.setTextColor(color1);
        int color2;
        if (this.period == 1) {
            color2 = ThemeColors.resolve(R.attr.colorAccent);
        } else {
            color2 = ThemeColors.resolve(R.attr.theme_color_300);
        }
        this.weeks2Button.setBackground(TintedDrawables.get(R.drawable.badge, color2));
        this.weeks2Button.setText(Program.plural(R.plurals.weeks, 2));
        this.weeks2Button.setTextColor(color2);
        int color4;
        if (this.period == 2) {
            color4 = ThemeColors.resolve(R.attr.colorAccent);
        } else {
            color4 = ThemeColors.resolve(R.attr.theme_color_300);
        }
        this.weeks4Button.setBackground(TintedDrawables.get(R.drawable.badge, color4));
        this.weeks4Button.setText(Program.plural(R.plurals.weeks, 4));
        this.weeks4Button.setTextColor(color4);
        // The chart receives the same entries list the totals were summed from.
        this.bodyPartsChart.setData(this.entries);
        this.durationView.setText(DurationFormatter.format(this.totalDuration));
        this.durationView.setCompoundDrawablesRelative(TintedDrawables.get(R.drawable.timer_18, ThemeColors.resolve(R.attr.colorAccent)), null, null, null);
        // Integer division floors to whole tons, so 2999 gives 2.
        this.weightView.setText(Program.plural(R.plurals.tons, this.totalWeight / 1000));
        // The cast drops the fraction, so 123.9 calories show as 123.
        this.caloriesView.setText(FormatUtils.formatNumber((int) this.totalCalories));
        this.caloriesView.setCompoundDrawablesRelative(TintedDrawables.get(R.drawable.burn_18, ThemeColors.resolve(R.attr.colorAccent)), null, null, null);
        this.weightLiftedList.setNestedScrollingEnabled(false);
        // Two spans give the left and right columns that the adapter's alternating layouts fill.
        this.weightLiftedList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // A fresh adapter on each refresh starts every muscle total at zero; reusing one would add
        // the same sets again.
        WeightLiftedAdapter weightLiftedAdapter = new WeightLiftedAdapter();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            // An item is either a superset, whose sets are counted one by one, or a single set.
            // Every non-superset item is cast to StatisticsSet.
            Iterator it2 = ((WorkoutStatistics) it.next()).items.iterator();
            while (it2.hasNext()) {
                WorkoutStatistics.StatisticsItem item = (WorkoutStatistics.StatisticsItem) it2.next();
                if (item.isSuperset()) {
                    Iterator it3 = ((WorkoutStatistics.StatisticsSuperset) item).sets.iterator();
                    while (it3.hasNext()) {
                        weightLiftedAdapter.accumulate((WorkoutStatistics.StatisticsSet) it3.next());
                    }
                } else {
                    weightLiftedAdapter.accumulate((WorkoutStatistics.StatisticsSet) item);
                }
            }
        }
        this.weightLiftedList.setAdapter(weightLiftedAdapter);
        // When not unlocked, the blur and the lock overlay cover the summary.
        if (AppUtils.isUnlocked()) {
            // INVISIBLE hides the overlays while keeping their space in the layout.
            this.blurView.setVisibility(View.INVISIBLE);
            this.lockView.setVisibility(View.INVISIBLE);
            return;
        }
        this.lockView.setVisibility(View.VISIBLE);
        this.blurView.setVisibility(View.VISIBLE);
        // invalidate makes the blur view redraw over the content that was just refreshed.
        this.blurView.invalidate();
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // onCreateView has filled the view fields by this point, so the first refresh can draw;
        // the receiver is registered only after that first pass.
        updateData();
        refreshViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("statistics.updated");
        intentFilter.addAction("app.activated");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(Program.context).registerReceiver(this.statisticsReceiver, intentFilter);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_statistics_summary, viewGroup, false);
        View.OnClickListener periodClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (view.equals(weeks1Button)) {
                    period = 0;
                } else if (view.equals(weeks2Button)) {
                    period = 1;
                } else if (view.equals(weeks4Button)) {
                    period = 2;
                }
                // Setting period alone changes nothing on screen; updateData and refreshViews must
                // follow in this order.
                updateData();
                refreshViews();
            }
        };
        this.weeks1Button = root.findViewById(R.id.weeks1);
        this.weeks2Button = root.findViewById(R.id.weeks2);
        this.weeks4Button = root.findViewById(R.id.weeks4);
        this.weeks1Button.setOnClickListener(periodClickListener);
        this.weeks2Button.setOnClickListener(periodClickListener);
        this.weeks4Button.setOnClickListener(periodClickListener);
        this.bodyPartsChart = root.findViewById(R.id.bodyParts);
        this.bodyPartsChart.setScaleToMax(true);
        this.durationView = root.findViewById(R.id.duration);
        this.weightView = root.findViewById(R.id.weight);
        this.caloriesView = root.findViewById(R.id.calories);
        this.weightLiftedList = root.findViewById(R.id.weightLifted);
        this.shareButton = root.findViewById(R.id.share);
        this.shareButton.setCompoundDrawablesRelative(TintedDrawables.get(R.drawable.share_24, ThemeColors.resolve(R.attr.colorAccent)), null, null, null);
        this.shareContent = root.findViewById(R.id.shareContent);
        this.blurView = root.findViewById(R.id.blur);
        // The blur view is given the whole root layout as the view it blurs.
        this.blurView.setBlurredView(root);
        this.lockView = root.findViewById(R.id.lock);
        // One listener serves both the blur and the lock overlay, so a click on either opens the
        // lock dialogs.
        LockClickListener lockClickListener = new LockClickListener();
        this.blurView.setOnClickListener(lockClickListener);
        this.lockView.setOnClickListener(lockClickListener);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Shares the shareContent view together with the share_link string.
                ClipboardUtils.share(StatisticsSummaryFragment.this.shareContent, StatisticsSummaryFragment.this.getString(R.string.share_link));
            }
        });
        return root;
    }

    @Override
    public final void onDetach() {
        // Pairs with the registration in onActivityCreated, so a detached fragment no longer
        // reacts to broadcasts.
        LocalBroadcastManager.getInstance(Program.context).unregisterReceiver(this.statisticsReceiver);
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Recomputes on each resume, so workouts stored while the fragment was not resumed are
        // counted.
        updateData();
        refreshViews();
    }

    public final void updateData() {
        // The window ends now and starts a whole number of days back at 86,400,000 ms per day;
        // period 1 starts 14 × 86,400,000 = 1,209,600,000 ms earlier.
        long periodStart = System.currentTimeMillis();
        // start of the selected period: 2, 4 or else 1 week back
        if (this.period == 1) {
            periodStart -= 14 * 86400000L;
        } else if (this.period == 2) {
            periodStart -= 28 * 86400000L;
        } else {
            // Any value other than 1 or 2, including the default 0, falls back to one week.
            periodStart -= 7 * 86400000L;
        }
        this.entries = new ArrayList();
        Iterator it = WorkoutStore.loadWorkouts(false).iterator();
        while (it.hasNext()) {
            WorkoutStatistics workout = (WorkoutStatistics) it.next();
            // A workout starting exactly at the boundary is included.
            if (workout.startTime >= periodStart) {
                this.entries.add(workout);
            }
        }
        // Totals are cleared before summing, so each call reflects only the current entries.
        this.totalWeight = 0;
        this.totalDuration = 0;
        this.totalCalories = 0.0f;
        Iterator it2 = this.entries.iterator();
        while (it2.hasNext()) {
            WorkoutStatistics workout2 = (WorkoutStatistics) it2.next();
            this.totalWeight += workout2.totalPoints;
            // Duration is added in long arithmetic and then narrowed back to int.
            this.totalDuration = (int) (((long) this.totalDuration) + workout2.duration);
            this.totalCalories += workout2.totalLoad;
        }
    }
}
