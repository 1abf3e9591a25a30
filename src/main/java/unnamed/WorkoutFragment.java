/*
 * Runs a guided workout screen that steps through the elements of a plan and their sets, records
 * the reps the user confirms, and switches between an active set and a rest or pause countdown.
 * Position is held in currentElement, currentSet and currentRepetition. A tap on the counter moves
 * them forward, adds the result to statistics, and then either shows the next set through
 * updateCurrentSet or starts restTimer, whose completion or tap calls updateCurrentSet. onCreate
 * must run before the view callbacks, because it loads the plan and builds or restores the state
 * that updateCurrentSet reads. After the last element, saveStatistics stores the session and the
 * screen moves to WorkoutResultFragment; onSaveInstanceState writes the position, equipment and
 * statistics that onCreate reads back.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvenix.kettlebell.Program;
import com.talvenix.kettlebell.R;
import com.talvenix.kettlebell.ui.CounterView;
import com.talvenix.kettlebell.ui.TimerView;
import com.talvenix.sportsprofile.ui.AnimatedImageView;

import java.util.List;

import org.json.JSONObject;

public class WorkoutFragment extends BaseFragment implements View.OnClickListener, TimerView.OnTimerCompleteListener {
    public WorkoutTemplate plan;
    public AnimatedImageView icon;
    public TimerView restTimer;
    public CounterView counter;
    public TextView currentExercise;
    public TextView nextExercise;
    public TextView sets;
    public TextView reps;
    public TextView plus;
    public TextView minus;
    public RecyclerView exercises;
    /**
     * Shared by every view rebuild; its currentElement and currentSet are copied from the fragment
     * before each notifyDataSetChanged so the icon strip highlights the live position.
     */
    public final ExerciseAdapter adapter = new ExerciseAdapter();

    /**
     * The workout variant is picked in onCreate by the plan's completion count, so each completed
     * session moves the next one to another variant.
     */
    public WorkoutTemplate.Workout planExercises;
    public WorkoutStatistics statistics;

    /**
     * Index into planExercises.elements; when it reaches elements.size() the session is finished.
     */
    public int currentElement;
    /**
     * Position inside the current element: the exercise slot within a superset, otherwise the
     * zero-based set number.
     */
    public int currentSet;
    public String planId;
    /**
     * Zero-based round of the current superset, compared against getSetReps to decide whether the
     * superset repeats.
     */
    public int currentRepetition;
    public boolean closeOnFinish;

    /**
     * Equipment of the set before the current one; null until a second rememberEquipment call,
     * which makes hasEquipmentChanged report a change.
     */
    public EquipmentState previousEquipment = null;
    public EquipmentState currentEquipment = null;

    @Override
    public final void onTimerFinished(TimerView timerView) {
        if (timerView.equals(restTimer)) {
            updateCurrentSet();
        }
    }

    @Override
    public final boolean confirmExit() {
        if ((currentSet == 0 && currentElement == 0) || (currentSet == planExercises.getElementCount(currentElement) && currentElement == planExercises.elements.size())) {
            return false;
        }

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(plan.title);
        dialog.setMessage(R.string.workout_exit_title);
        dialog.setPositiveButton(getString(R.string.save), (di, id) -> {
            // Saving runs before the reset so the stored duration and totals reflect the session
            // as it stands.
            saveStatistics();

            // Resetting to the start position means that a later confirmExit call made during
            // onBackPressed returns false instead of opening the dialog again.
            currentSet = 0;
            currentElement = 0;
            if (getActivity() != null) getActivity().onBackPressed();
        });
        // Cancel only closes the dialog and keeps the current position.
        dialog.setNegativeButton(getString(android.R.string.cancel), (di, id) -> {
        });
        dialog.setNeutralButton(getString(R.string.do_not_save),
                (di, id) -> {
            currentSet = 0;
            currentElement = 0;
            if (getActivity() != null) getActivity().onBackPressed();
        });
        dialog.show();
        return true;
    }

    public final boolean hasEquipmentChanged() {
        // A null previous state counts as a change, so the first weighted set and the first set
        // after a restore always announce the weight.
        if (previousEquipment == null) return true;
        if (currentEquipment.equipment != previousEquipment.equipment)
            return true;

        // Example: previous and current are the same equipment at weight 16, so the result is
        // false and the kettlebell weight is not announced again.
        return currentEquipment.weight != previousEquipment.weight;
    }

    public final void saveStatistics() {
        // Converts elapsed milliseconds to whole seconds; a start 90,500 ms ago gives 90.
        statistics.duration = (System.currentTimeMillis() - statistics.startTime) / 1000;

        float totalPoints = 0.0f;
        for (WorkoutStatistics.StatisticsItem item : statistics.items) {
            totalPoints += item.getPoints();
        }
        // Adding 0.5 before the int cast rounds a non-negative sum to the nearest integer: 12.6
        // becomes 13 and 12.4 becomes 12.
        statistics.totalPoints = (int) (totalPoints + 0.5f);

        float totalLoad = 0.0f;
        float weightFactor = AppPreferences.getWeightFactor();

        for (WorkoutStatistics.StatisticsItem item : statistics.items) {
            // A superset item holds its own list of sets, so its load is the sum over those inner
            // sets; every other item is cast directly to a set.
            if (item.isSuperset()) {
                WorkoutStatistics.StatisticsSuperset statisticsSuperset = (WorkoutStatistics.StatisticsSuperset) item;
                for (WorkoutStatistics.StatisticsItem setItem : statisticsSuperset.sets) {
                    totalLoad += LoadCalculator.calculate((WorkoutStatistics.StatisticsSet) setItem, weightFactor);
                }
            } else {
                WorkoutStatistics.StatisticsSet statisticsSet = (WorkoutStatistics.StatisticsSet) item;
                totalLoad += LoadCalculator.calculate(statisticsSet, weightFactor);
            }
        }
        statistics.totalLoad = totalLoad;

        // The whole history is parsed, extended by this session and written back as one string on
        // every save.
        List<WorkoutStatistics> statisticsList = DurationFormatter.parseList(AppPreferences.getString("pref_statistics"));
        statisticsList.add(statistics);
        AppPreferences.setString("pref_statistics", DurationFormatter.formatList(statisticsList));

        // The local copy is always written first; the cloud copy is saved in the background only
        // for a logged-in user.
        if (AuthManager.isLoggedIn()) {
            CloudStatistics.create(statistics).saveInBackground();
        }
    }

    /**
     * Snapshot of the equipment type and weight of one set, with -1 meaning no weight; toString
     * produces the JSON that onSaveInstanceState stores and onCreate parses.
     */
    public static final class EquipmentState {
        public Exercise.EquipmentType equipment = Exercise.EquipmentType.No;
        public int weight = -1;

        @NonNull
        @Override
        public final String toString() {
            JSONObject json = new JSONObject();
            try {
                // The enum is stored by ordinal, so onCreate maps it back with values(); changing
                // the enum order changes what a saved state restores to.
                json.put("eq", equipment.ordinal());
                json.put("wp", weight);
            } catch (Exception e) {
                // On failure the object is still returned with whatever keys were already put.
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    public final void rememberEquipment() {
        // Must run after the indices move and before hasEquipmentChanged, because it shifts the
        // current snapshot to previous and reads the new position.
        previousEquipment = currentEquipment;

        currentEquipment = new EquipmentState();
        currentEquipment.equipment = planExercises.getExercise(currentElement, currentSet).equipment;
        currentEquipment.weight = planExercises.getWeight(currentElement, currentSet);
    }

    public final void updateExerciseImage() {
        Exercise currentExercise = planExercises.getExercise(currentElement, currentSet);
        // An image is shown when the exercise has an image list or a non-empty single image name;
        // otherwise the icon is cleared to transparent.
        if (currentExercise != null && (currentExercise.imageNames != null || !TextUtils.isEmpty(currentExercise.imageName))) {
            icon.setImageSource(currentExercise.imageName, currentExercise.imageNames);
        } else {
            icon.setImageResource(android.R.color.transparent);
        }
    }

    /**
     * Switches the screen from rest to an active set: it presets the counter with the planned
     * reps, stops the timer, moves the icon highlight, builds the spoken announcement and the
     * next-up preview, and then refreshes the image.
     */
    public final void updateCurrentSet() {
        plus.setVisibility(View.VISIBLE);
        minus.setVisibility(View.VISIBLE);

        String message;
        Exercise exercise = planExercises.getExercise(currentElement, currentSet);

        counter.setValue(planExercises.getRepsAt(currentElement, currentSet));
        // The weight label above the counter appears only for exercises that use weight; others
        // get an empty top text.
        if (exercise.usesWeight()) {
            counter.setTopText(WorkoutPlans.getWeightLabel(planExercises.getWeight(currentElement, currentSet)));
        } else {
            counter.setTopText("");
        }
        counter.setVisibility(View.VISIBLE);

        restTimer.setVisibility(View.INVISIBLE);
        // stop the rest timer
        if (restTimer.startTime != 0L) {
            // Stores how long the rest lasted before the times are cleared; a startTime of 0 means
            // no timer ran, and then the earlier elapsed value is kept.
            restTimer.elapsedSeconds = (int) (System.currentTimeMillis() - restTimer.startTime) / 1000;
        }
        restTimer.startTime = 0L;
        restTimer.endTime = 0L;

        adapter.currentElement = currentElement;
        adapter.currentSet = currentSet;
        adapter.notifyDataSetChanged();

        sets.setVisibility(View.VISIBLE);

        // A superset shows a fixed title; other elements show "set n of m", for example set 2 of 3
        // when currentSet is 1 and the element has 3 sets.
        if (planExercises.isSuperset(currentElement)) {
            sets.setText(R.string.title_superset);
        } else {
            sets.setText(getResources().getString(R.string.set_number_of_max, (currentSet + 1), planExercises.getElementCount(currentElement)));
        }

        int r = planExercises.getRepsAt(currentElement, currentSet);
        String repStr = Program.plural(R.plurals.do_reps, r);
        reps.setVisibility(View.VISIBLE);
        reps.setText(repStr);

        String name = exercise.name;
        // The set name is spoken only for a non-superset element with more than one set; with 3
        // sets and currentSet 1 it uses getSetName(2).
        if (planExercises.isSuperset(currentElement) || planExercises.getElementCount(currentElement) <= 1) {
            message = name + ". " + repStr;
        } else {
            message = name + ". " + getSetName(currentSet + 1) + ". " + repStr;
        }

        String limb = null;
        // Goes by the ordinal of limbType: 1 and 3 alternate by set parity, so set 0 is right, set
        // 1 left and set 2 right again; 2 means each hand; any other ordinal leaves limb null, and
        // the isEmpty check below skips it.
        switch (exercise.limbType.ordinal()) {
            case 1:
                limb = getString(currentSet % 2 == 0 ? R.string.on_right_hand : R.string.on_left_hand);
                break;
            case 3:
                limb = getString(currentSet % 2 == 0 ? R.string.on_right_leg : R.string.on_left_leg);
                break;
            case 2:
                limb = getString(R.string.on_each_hand);
                break;
        }
        if (!TextUtils.isEmpty(limb)) {
            message = KeyUtils.join(message, ". ", limb);
        }
        // The weight is spoken only when the equipment differs from the previous set, so repeated
        // sets at the same weight are not announced again.
        if (exercise.usesWeight() && hasEquipmentChanged()) {
            message += ". " + getString(R.string.each_kettlebell_weight, WorkoutPlans.getWeightLabel(planExercises.getWeight(currentElement, currentSet)));
        }

        currentExercise.setText(exercise.name);
        int nextSet = (currentSet + 1);
        int maxSet = planExercises.getElementCount(currentElement);

        // Example: a three-set element at currentSet 0 previews "set 2"; at the last slot of a
        // superset with rounds left it previews the first exercise of the superset; otherwise it
        // previews the first exercise of the next element, or the end of training.
        if (nextSet < maxSet) {
            if (planExercises.isSuperset(currentElement)) {
                message += ". " + getString(R.string.next_exercise) + " " + planExercises.getExercise(currentElement, currentSet + 1).name;
                nextExercise.setText(planExercises.getExercise(currentElement, currentSet + 1).name);
            } else {
                nextExercise.setText(getResources().getString(R.string.set_number, currentSet + 2));
            }
        } else {
            if (planExercises.isSuperset(currentElement) && currentRepetition + 1 < planExercises.getSetReps(currentElement)) {
                nextExercise.setText(planExercises.getExercise(currentElement, 0).name);
            } else {
                if (currentElement + 1 < planExercises.elements.size()) {
                    nextExercise.setText(planExercises.getExercise(currentElement + 1, 0).name);
                } else {
                    nextExercise.setText(R.string.training_end);
                }
            }
        }

        // The announcement is posted to the VoiceHelper handler and runs 700 ms later instead of
        // immediately.
        VoiceHelper.handler.postDelayed(new DelayedTask(3, message), 700L);

        updateExerciseImage();
    }

    public final String getSetName(int i) {
        // Looks up a string resource named "set_" plus the number at runtime, for example set_2;
        // an id of 0 means there is no such resource, and the generic formatted label is used
        // instead.
        int resId = getResources().getIdentifier("set_" + i, "string", Program.context.getPackageName());
        if (resId == 0) {
            return getResources().getString(R.string.set_number_x, i);
        } else {
            return getString(resId);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // The first updateCurrentSet call also makes visible the counter that onCreateView hid, so
        // after a restore the current set is shown even if a rest was running.
        super.onActivityCreated(savedInstanceState);

        ThemeHelper.applyWindowFlags((ToolbarActivity) getActivity(), ToolbarActivity.FLAG_NONE);

        setTitle(R.string.title_workout);
        setSubtitle(plan.title);
        icon.setImageResource(ThemeHelper.resolveImage(plan.image));
        updateCurrentSet();
    }

    @Override
    public final void onClick(View view) {
        // A tap on the counter confirms the current set with the value shown; the timer, plus and
        // minus branches below handle skipping the rest and adjusting reps.
        if (view.equals(counter)) {
            // In a superset, each exercise of a round gets its own set record inside the superset
            // item, which was added when the element began.
            if (planExercises.isSuperset(currentElement)) {
                Exercise exercise = planExercises.getExercise(currentElement, currentSet);
                int weight = planExercises.getWeight(currentElement, currentSet);
                WorkoutStatistics.StatisticsItem lastItem = statistics.items.get(statistics.items.size() - 1);
                if (lastItem.isSuperset()) {
                    ((WorkoutStatistics.StatisticsSuperset) lastItem).sets.add(WorkoutStatistics.createSet(exercise, weight));
                }
            }
            // The reps recorded are the counter value, which plus and minus may have changed from
            // the plan, and they go to the last set of the last item, nested when that item is a
            // superset.
            int value = counter.getValue();
            WorkoutStatistics.StatisticsItem lastItem = statistics.items.get(statistics.items.size() - 1);
            List<WorkoutStatistics.StatisticsItem> statisticsSets;
            if (lastItem.isSuperset()) {
                statisticsSets = ((WorkoutStatistics.StatisticsSuperset) lastItem).sets;
            } else {
                statisticsSets = statistics.items;
            }
            ((WorkoutStatistics.StatisticsSet) statisticsSets.get(statisticsSets.size() - 1)).reps.add(value);
            // Hides the set controls; whichever branch follows shows them again through
            // updateCurrentSet or shows the rest view.
            counter.setVisibility(View.INVISIBLE);
            sets.setVisibility(View.GONE);
            reps.setVisibility(View.GONE);
            plus.setVisibility(View.INVISIBLE);
            minus.setVisibility(View.INVISIBLE);

            currentSet++;
            // Example: a superset of 3 exercises with 2 rounds; after slot 2 of round 0,
            // currentSet becomes 3, which is not less than 3, so it resets to 0 and
            // currentRepetition becomes 1; since 1 is less than 2, the element continues. After
            // the second round, currentRepetition 2 ends the element.
            boolean elementDone = currentSet >= planExercises.getElementCount(currentElement);
            if (elementDone && planExercises.isSuperset(currentElement)) {
                currentSet = 0;
                currentRepetition++;
                if (currentRepetition < planExercises.getSetReps(currentElement)) {
                    // another round of the same superset
                    WorkoutStatistics.StatisticsItem supersetItem = statistics.items.get(statistics.items.size() - 1);
                    if (supersetItem.isSuperset()) {
                        ((WorkoutStatistics.StatisticsSuperset) supersetItem).repetition = currentRepetition + 1;
                    }
                    elementDone = false;
                }
            }

            if (elementDone) {
                currentElement++;
                // Finishing saves the session and increments the completion count, which also
                // selects the next workout variant in onCreate. The statistics are passed encoded
                // to the result screen, and the return skips the rest setup.
                if (currentElement >= planExercises.elements.size()) {
                    saveStatistics();

                    String planName = plan.name;
                    WorkoutStore.setCompletions(WorkoutStore.getCompletions(planName) + 1, planName);
                    WorkoutEvents.onWorkoutFinished();
                    Bundle args = new Bundle();
                    args.putString("id", planId);
                    args.putString("stat", StringCodec.encode(statistics.toString()));
                    args.putBoolean("close_on_finish", closeOnFinish);
                    args.putBoolean("skip_stack", true);
                    ScreenNavigator.show(WorkoutResultFragment.class, args);
                    return;
                }
                currentSet = 0;
                currentRepetition = 0;

                // The equipment snapshot is taken for the new element before the weight check
                // below uses it.
                rememberEquipment();

                // A superset starts as an empty container that counter taps fill; a plain element
                // gets its set record straight away.
                if (planExercises.isSuperset(currentElement)) {
                    statistics.items.add(new WorkoutStatistics.StatisticsSuperset());
                } else {
                    statistics.items.add(WorkoutStatistics.createSet(planExercises.getExercise(currentElement, currentSet), planExercises.getWeight(currentElement, currentSet)));
                }

                adapter.currentElement = currentElement;
                adapter.currentSet = currentSet;
                adapter.notifyDataSetChanged();

                restTimer.setVisibility(View.VISIBLE);
                // Rest between elements uses the plan value, with 120 seconds when it is 0; the
                // pause between sets in the branch below uses 60 seconds when it is 0.
                restTimer.start(plan.restSeconds == 0 ? 120 : plan.restSeconds);

                String message = getString(R.string.rest_time);

                currentExercise.setText(message);
                Exercise currentExercise = planExercises.getExercise(currentElement, currentSet);
                message += ". " + getString(R.string.next_exercise) + currentExercise.name;

                // When the next weighted exercise needs different kettlebells, the preparation
                // text is shown in the reps view and also spoken.
                if (currentExercise.usesWeight() && hasEquipmentChanged()) {
                    String prepKettlebells = getString(R.string.prepare_kettlebells) + ".\n" + getString(R.string.each_kettlebell_weight, WorkoutPlans.getWeightLabel(planExercises.getWeight(currentElement, currentSet)));
                    reps.setText(prepKettlebells);
                    reps.setVisibility(View.VISIBLE);
                    message += ". " + prepKettlebells;
                }

                VoiceHelper.handler.postDelayed(new DelayedTask(3, message), 700L);
                updateExerciseImage();
            } else {
                rememberEquipment();

                int pause = plan.pauseSeconds == 0 ? 60 : plan.pauseSeconds;
                // Inside a superset, exercises after the first slot follow each other without a
                // pause; the pause runs only at the start of a new round or between sets of a
                // plain element.
                if (pause == 0 || (planExercises.isSuperset(currentElement) && currentSet != 0)) {
                    updateCurrentSet();
                } else {
                    adapter.currentElement = currentElement;
                    adapter.currentSet = currentSet;
                    adapter.notifyDataSetChanged();

                    restTimer.setVisibility(View.VISIBLE);
                    restTimer.start(plan.pauseSeconds == 0 ? 60 : plan.pauseSeconds);

                    String message = getString(R.string.rest_time);
                    currentExercise.setText(message);
                    Exercise currentExercise = planExercises.getExercise(currentElement, currentSet);
                    message += ". " + getString(R.string.next_exercise) + currentExercise.name;

                    if (planExercises.isSuperset(currentElement)) {
                        nextExercise.setText(planExercises.getExercise(currentElement, 0).name);
                    } else {
                        // The preview shows the set about to start: currentSet has already
                        // advanced, so currentSet + 1 is its one-based number.
                        nextExercise.setText(getResources().getString(R.string.set_number_of_max, currentSet + 1, planExercises.getElementCount(currentElement)));
                        message += ". " + getSetName(currentSet + 1);
                    }
                    if (currentExercise.usesWeight() && hasEquipmentChanged()) {
                        String prepKettlebells = getString(R.string.prepare_kettlebells) + ".\n" + getString(R.string.each_kettlebell_weight, WorkoutPlans.getWeightLabel(planExercises.getWeight(currentElement, currentSet)));
                        reps.setText(prepKettlebells);
                        reps.setVisibility(View.VISIBLE);
                        message += ". " + prepKettlebells;
                    }
                    VoiceHelper.handler.postDelayed(new DelayedTask(3, message), 700L);
                    updateExerciseImage();
                }
            }
        } else if (view.equals(restTimer)) {
            // Tapping the running timer skips the rest.
            updateCurrentSet();
        } else if (view.equals(plus)) {
            // Increments the counter's value directly and re-formats its text; postInvalidate
            // redraws the view.
            counter.valueText = NumberText.format(++counter.value);
            counter.postInvalidate();
            int reps = counter.value;
            // With the autosave preference on, the adjusted reps are written into the plan for
            // this position, the plan is saved and a plan-updated broadcast is sent.
            if (AppPreferences.getBoolean("autosave", false)) {
                planExercises.setReps(currentElement, currentSet, reps);
                WorkoutStore.savePlan(plan);
                Program.sendBroadcast(new Intent("com.talvenix.kettlebell.plan.updated"));
            }
        } else if (view.equals(minus)) {
            int value = counter.value;
            // Reps are clamped at 0; at 0 the value stays 0 but is still saved when autosave is
            // on.
            if (value > 0) {
                value--;
                counter.value = value;
            }
            counter.valueText = NumberText.format(value);
            counter.postInvalidate();
            int reps = counter.value;
            if (AppPreferences.getBoolean("autosave", false)) {
                planExercises.setReps(currentElement, currentSet, reps);
                WorkoutStore.savePlan(plan);
                Program.sendBroadcast(new Intent("com.talvenix.kettlebell.plan.updated"));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must contain the plan id; close_on_finish defaults to false and is passed
        // on to the result screen.
        planId = getArguments().getString("id");
        closeOnFinish = getArguments().getBoolean("close_on_finish", false);
        plan = WorkoutPlans.findPlan(planId);
        // The variant comes from the completion count, so a restore chooses the same variant as
        // long as the count has not changed.
        planExercises = plan.getWorkout(WorkoutStore.getCompletions(plan.name));

        if (savedInstanceState != null) {
            // These keys match those written in onSaveInstanceState. previousEquipment is not
            // restored, so the first weighted set after a restore announces its weight.
            currentElement = savedInstanceState.getInt("currentElement");
            currentSet = savedInstanceState.getInt("currentSet");
            currentRepetition = savedInstanceState.getInt("currentRepetitionOfSuperset");

            currentEquipment = new EquipmentState();
            String equipment = savedInstanceState.getString("currEquipment");
            if (!TextUtils.isEmpty(equipment)) {
                try {
                    JSONObject json = new JSONObject(equipment);
                    // A missing "eq" key falls back to the first enum constant, and a missing "wp"
                    // key to -1.
                    currentEquipment.equipment = Exercise.EquipmentType.values()[json.optInt("eq", 0)];
                    currentEquipment.weight = json.optInt("wp", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            statistics = WorkoutStatistics.parse(savedInstanceState.getString("statistics"));
        } else {
            currentElement = 0;
            currentSet = 0;
            currentRepetition = 0;

            statistics = new WorkoutStatistics();
            statistics.planName = plan.name;

            if (plan.workouts.size() > 1) {
                // A one-based variant index, recorded only when the plan has several workouts; for
                // example 5 completions and 3 workouts give 5 % 3 + 1 = 3.
                statistics.planIndex = WorkoutStore.getCompletions(plan.name) % plan.workouts.size() + 1;
            }

            statistics.startTime = System.currentTimeMillis();

            // Element 0 gets its statistics item here because later items are added only in
            // onClick when an element starts.
            if (planExercises.isSuperset(0)) {
                statistics.items.add(new WorkoutStatistics.StatisticsSuperset());
            } else {
                statistics.items.add(WorkoutStatistics.createSet(planExercises.getExercise(0, 0), planExercises.getWeight(0, 0)));
            }
            rememberEquipment();
        }

        // The adapter reads the same workout object, so the strip matches the plan that drives the
        // session.
        adapter.plan = planExercises;
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout, container, false);
        icon = view.findViewById(R.id.icon);
        icon.useGlide = false;
        restTimer = view.findViewById(R.id.restTimer);
        counter = view.findViewById(R.id.workoutCounter);
        currentExercise = view.findViewById(R.id.currentExercise);
        nextExercise = view.findViewById(R.id.nextExercise);
        sets = view.findViewById(R.id.sets);
        reps = view.findViewById(R.id.reps);
        plus = view.findViewById(R.id.plus);
        minus = view.findViewById(R.id.minus);
        exercises = view.findViewById(R.id.exercises);
        exercises.setLayoutManager(new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false));
        exercises.setAdapter(adapter);

        counter.setOnClickListener(this);
        // The counter stays hidden until onActivityCreated calls updateCurrentSet.
        counter.setVisibility(View.INVISIBLE);
        restTimer.setOnClickListener(this);
        restTimer.setOnCompleteListener(this);
        // Plus and minus use a touch listener that is given this fragment, rather than a click
        // listener.
        plus.setOnTouchListener(new RepeatTouchListener(this));
        minus.setOnTouchListener(new RepeatTouchListener(this));

        return view;
    }

    @Override
    public final void onDestroyView() {
        // The null check covers the case where no view was created. The timer is stopped, its
        // elapsed time is recorded, its posted callbacks are removed and its tasks are cleared, so
        // nothing runs against the destroyed view.
        if (restTimer != null) {
            if (restTimer.startTime != 0L) {
                restTimer.elapsedSeconds = (int) (System.currentTimeMillis() - restTimer.startTime) / 1000;
            }
            restTimer.startTime = 0L;
            restTimer.endTime = 0L;
            restTimer.handler.removeCallbacks(restTimer);
            restTimer.tasks.clear();
        }
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // currentEquipment is set on both paths of onCreate, so it is non-null here; its toString
        // gives the JSON that onCreate parses.
        super.onSaveInstanceState(outState);
        outState.putInt("currentElement", currentElement);
        outState.putInt("currentSet", currentSet);
        outState.putInt("currentRepetitionOfSuperset", currentRepetition);
        outState.putString("currEquipment", currentEquipment.toString());
        outState.putString("statistics", statistics.toString());
    }

    /**
     * Horizontal strip with one item per workout element: view type 1 is a superset shown as a
     * nested strip, type 0 is a single exercise icon.
     */
    public static final class ExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int currentElement;
        public int currentSet;
        public WorkoutTemplate.Workout plan;

        @Override
        public final int getItemCount() {
            // Shows an empty strip until onCreate assigns the plan.
            return (plan == null) ? 0 : plan.elements.size();
        }

        @Override
        public final int getItemViewType(int position) {
            return plan.isSuperset(position) ? 1 : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            // A single exercise shows the icon of its first exercise, and its frame is visible
            // only on the current element.
            if (h.getItemViewType() == 0) {
                ExerciseHolder holder = (ExerciseHolder) h;
                Exercise exercise = plan.getExercise(position, 0);
                exercise.showIcon(holder.icon);
                holder.frame.setVisibility(position == currentElement ? View.VISIBLE : View.INVISIBLE);
            } else {
                SupersetHolder holder = (SupersetHolder) h;
                // A new SupersetAdapter is built on every bind. Only the current element passes
                // currentSet as the highlight; others pass -1, which matches no position.
                holder.list.setAdapter(new SupersetAdapter(plan, position, position == currentElement ? currentSet : -1));
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new SupersetHolder(ViewInflater.inflate(parent, R.layout.item_superset_icons, parent, false));
            }
            return new ExerciseHolder(ViewInflater.inflate(parent, R.layout.item_exercise_icon, parent, false));
        }

        /**
         * Icon plus highlight frame, used by both the outer strip and the superset strips.
         */
        public static final class ExerciseHolder extends RecyclerView.ViewHolder {
            public final AnimatedImageView icon;
            public final View frame;

            public ExerciseHolder(View v) {
                super(v);
                icon = v.findViewById(R.id.icon);
                frame = v.findViewById(R.id.frame);
            }
        }

        public static final class SupersetHolder extends RecyclerView.ViewHolder {
            public final RecyclerView list;

            /**
             * The layout manager is set once when the holder is created; each bind only swaps the
             * adapter.
             */
            public SupersetHolder(View v) {
                super(v);
                list = v.findViewById(R.id.list);
                list.setLayoutManager(new LinearLayoutManager(
                        v.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }

        /**
         * Fixed snapshot of one superset element: one item per exercise slot, with the frame shown
         * only at highlightedSet.
         */
        public static final class SupersetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            public final WorkoutTemplate.Workout plan;
            public final int element;
            public final int highlightedSet;

            public SupersetAdapter(WorkoutTemplate.Workout plan, int element, int highlightedSet) {
                this.plan = plan;
                this.element = element;
                this.highlightedSet = highlightedSet;
            }

            @Override
            public final int getItemCount() {
                return (plan == null) ? 0 : plan.getElementCount(element);
            }

            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
                ExerciseHolder holder = (ExerciseHolder) h;
                Exercise exercise = plan.getExercise(element, position);
                exercise.showIcon(holder.icon);
                holder.frame.setVisibility(position == highlightedSet ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ExerciseHolder(ViewInflater.inflate(parent, R.layout.item_exercise_icon, parent, false));
            }
        }
    }

}
