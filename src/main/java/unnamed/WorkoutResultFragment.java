/*
 * Reads a plan id, an encoded workout record and a close flag from the fragment arguments, then
 * fills one text view with plan title, duration, kilograms and kilocalories. onCreate must run
 * before onCreateView and onActivityCreated, since both use the plan and record it loads. Back
 * navigation closes the whole activity only when the close flag was passed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvenix.kettlebell.R;

/**
 * The screen after a finished workout: plan title, duration, kilograms lifted and calories burned.
 */
public class WorkoutResultFragment extends BaseFragment {
    private WorkoutTemplate plan;
    private WorkoutStatistics statistics;
    private boolean closeOnFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // plan is checked for null below, so an unknown id only drops the title line and the
        // subtitle.
        plan = WorkoutPlans.findPlan(args.getString("id"));
        // The stat argument is URL-safe Base64 of the record's JSON; decoding undoes that, and
        // parse falls back to an empty record on bad JSON.
        statistics = WorkoutStatistics.parse(StringCodec.decode(args.getString("stat")));
        closeOnFinish = args.getBoolean("close_on_finish", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout_result, container, false);
        TextView result = view.findViewById(R.id.result);
        StringBuilder text = new StringBuilder();
        if (plan != null) {
            text.append(plan.title).append("\n");
        }
        text.append(DurationFormatter.format((int) statistics.duration)).append("\n");
        text.append(getString(R.string.weight_in_kg, FormatUtils.formatNumber(statistics.totalPoints))).append("\n");
        // The cast drops the fraction of the kilocalories, so 123.9 is formatted as 123.
        text.append(getString(R.string.calories_kcal, FormatUtils.formatNumber((int) statistics.totalLoad)));
        result.setText(text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.training_end);
        setSubtitle(plan != null ? plan.title : null);
    }

    /**
     * When the workout was opened on its own (close_on_finish), going back closes the activity.
     */
    @Override
    public boolean confirmExit() {
        if (closeOnFinish && getActivity() != null) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
