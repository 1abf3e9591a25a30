/*
 * A dialog preference that edits the user's weight in kilograms or pounds, to a tenth of a unit.
 * Opening the dialog loads the stored units and weight into working fields. The radio group
 * switches units and refills the whole and tenths pickers from the working weight. Picker changes
 * convert back into kilograms. Pressing OK saves the units and the weight in kilograms, then
 * notifies the change listener.
 */
package com.talvenix.sportsprofile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.preference.Preference;

import com.talvenix.kettlebell.R;

import unnamed.AppPreferences;
import unnamed.PreferenceStore;

public class UserWeightPreference extends DialogPreferenceBase
{
    /**
     * Either "kg" or "lb" once a radio button is checked; any other value is treated as kilograms.
     */
    public String units;
    /**
     * Working weight, always in kilograms whatever units are shown.
     */
    public float weightKg;

    public RadioGroup unitsGroup;
    public NumberPicker primaryPicker;
    public NumberPicker secondaryPicker;
    public TextView unitsLabel;

    public UserWeightPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setDialogLayoutResource(R.layout.pref_fragment_user_weight);
        setDialogTitle(context.getString(R.string.pref_title_weight));
        setPositiveButtonText(context.getString(android.R.string.ok));
        setNegativeButtonText(context.getString(android.R.string.cancel));
        setDialogIcon(null);
    }

    @Override
    public final void onBindDialogView(View view)
    {
        units = AppPreferences.getWeightUnits();
        weightKg = AppPreferences.getWeight();
        // A missing weight of 0 defaults to 70 kg.
        if (weightKg == 0)
            weightKg = 70;

        unitsGroup = view.findViewById(R.id.units);
        RadioButton units1 = view.findViewById(R.id.units1);
        RadioButton units2 = view.findViewById(R.id.units2);
        primaryPicker = view.findViewById(R.id.picker1);
        secondaryPicker = view.findViewById(R.id.picker2);
        unitsLabel = view.findViewById(R.id.unitsLabel);
        units1.setText(R.string.pref_weight_units_kilograms);
        units2.setText(R.string.pref_weight_units_pounds);

        // Switching units converts the working value, so 70 kg becomes 154.3 lb.
        unitsGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) ->
        {
            if(group.getCheckedRadioButtonId() == R.id.units1) {
                units = "kg";
            } else if(group.getCheckedRadioButtonId() == R.id.units2) {
                units = "lb";
            }
            updatePickers();
        });

        primaryPicker.setOnValueChangedListener((NumberPicker picker, int i, int i1) -> updateWeightFromPickers());
        secondaryPicker.setOnValueChangedListener((NumberPicker picker, int i, int i1) -> updateWeightFromPickers());

        updatePickers();
    }

    @Override
    public final void onDialogClosed(final boolean positiveResult)
    {
        if(!positiveResult)
            return;

        // save new settings
        PreferenceStore.put("weightUnits", units);
        // Saved in kilograms whatever the display units; the listener gets the same value.
        PreferenceStore.put("weight", weightKg);
        Preference.OnPreferenceChangeListener l = getOnPreferenceChangeListener();
        if(l != null)
            l.onPreferenceChange(this, weightKg);
    }

    public final void updateWeightFromPickers()
    {
        // The whole picker plus tenths: 154 and 3 in pound mode give 154.3 lb, which is about
        // 69.99 kg.
        weightKg = primaryPicker.getValue();
        weightKg += secondaryPicker.getValue() / 10.0f;

        if ("lb".equals(units)) {
            // One pound is exactly 0.45359236 kg.
            weightKg *= 0.45359236f;
        }
    }

    public final void updatePickers()
    {
        if ("lb".equals(units)) {
            // 70 kg is 154.32 lb, which shows as 154 and 3.
            float weightLb = weightKg / 0.45359236f;
            unitsGroup.check(R.id.units2);
            // Pounds range from 1 to 1000, kilograms from 1 to 450.
            primaryPicker.setMinValue(1);
            primaryPicker.setMaxValue(1000);
            // Rounded to tenths first, so 154.97 lb shows as 155 and 0 tenths.
            int tenthsLb = Math.round(weightLb * 10);
            primaryPicker.setValue(tenthsLb / 10);

            secondaryPicker.setMinValue(0);
            secondaryPicker.setMaxValue(9);
            secondaryPicker.setValue(tenthsLb % 10);

            unitsLabel.setText(R.string.units_lb);
        } else {
            unitsGroup.check(R.id.units1);
            primaryPicker.setMinValue(1);
            primaryPicker.setMaxValue(450);
            // 69.99 kg gives 699.9, which rounds to 700 tenths and shows as 70 and 0.
            int tenthsKg = Math.round(weightKg * 10);
            primaryPicker.setValue(tenthsKg / 10);

            secondaryPicker.setMinValue(0);
            secondaryPicker.setMaxValue(9);
            secondaryPicker.setValue(tenthsKg % 10);

            unitsLabel.setText(R.string.units_kg);
        }
    }
}
