/*
 * A dialog preference that edits the user's height in centimeters or in feet and inches. Opening
 * the dialog loads the stored units and height into working fields. The radio group switches units
 * and rebuilds the pickers from the current working height. Picker changes convert back into
 * centimeters. Pressing OK saves the units and the height in meters, then notifies the change
 * listener.
 */
package com.talvenix.sportsprofile.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.Preference;

import com.talvenix.kettlebell.R;

import java.lang.reflect.Field;

import unnamed.AppPreferences;
import unnamed.PreferenceStore;

public class UserHeightPreference extends DialogPreferenceBase
{
    /**
     * Either "cm" or "ft" once a radio button is checked; any other value is treated as
     * centimeters.
     */
    public String units;
    /**
     * Working height in centimeters; it is saved divided by 100.
     */
    public float heightCm;

    public RadioGroup unitsGroup;
    public NumberPicker primaryPicker;
    public NumberPicker secondaryPicker;

    public UserHeightPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.pref_fragment_user_height);
        setDialogTitle(context.getString(R.string.pref_title_height));
        setPositiveButtonText(context.getString(android.R.string.ok));
        setNegativeButtonText(context.getString(android.R.string.cancel));
        setDialogIcon(null);
    }

    @Override
    public final void onBindDialogView(View view)
    {
        units = AppPreferences.getHeightUnits();
        // Stored in meters, so 1.8 becomes 180; a missing height of 0 defaults to 170 cm.
        heightCm = AppPreferences.getHeight() * 100;
        if (heightCm == 0)
            heightCm = 170;

        unitsGroup = view.findViewById(R.id.units);
        RadioButton units1 = view.findViewById(R.id.units1);
        RadioButton units2 = view.findViewById(R.id.units2);
        primaryPicker = view.findViewById(R.id.picker1);
        secondaryPicker = view.findViewById(R.id.picker2);
        units1.setText(R.string.pref_height_units_centimeters);
        units2.setText(R.string.pref_height_units_feet);

        // Switching units converts the working value: 180 cm shows as 5 ft 11 in.
        unitsGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) ->
        {
            if(group.getCheckedRadioButtonId() == R.id.units1) {
                units = "cm";
            } else if(group.getCheckedRadioButtonId() == R.id.units2) {
                units = "ft";
            }
            updatePickers();
        });

        primaryPicker.setOnValueChangedListener((NumberPicker picker, int i, int i1) -> updateHeightFromPickers());
        secondaryPicker.setOnValueChangedListener((NumberPicker picker, int i, int i1) -> updateHeightFromPickers());

        // check() inside updatePickers fires the listener when the checked id changes, re-entering
        // updatePickers once with the same units.
        updatePickers();
    }

    @Override
    public final void onDialogClosed(final boolean positiveResult)
    {
        if(!positiveResult)
            return;

        // save new settings
        PreferenceStore.put("heightUnits", units);
        // Stored in meters, while the listener receives centimeters.
        PreferenceStore.put("height", heightCm / 100);
        Preference.OnPreferenceChangeListener l = getOnPreferenceChangeListener();
        if(l != null)
            l.onPreferenceChange(this, heightCm);
    }

    public final void updateHeightFromPickers()
    {
        // In centimeter mode the primary picker holds centimeters and the second picker is
        // ignored.
        heightCm = primaryPicker.getValue();

        if ("ft".equals(units)) {
            // 5 ft 11 in gives 71 in, which is 180.34 cm.
            int heightInch = primaryPicker.getValue() * 12 + secondaryPicker.getValue();
            heightCm = heightInch * 2.54f;
        }
    }

    public final void updatePickers()
    {
        boolean isFeet = "ft".equals(units);
        Context context = getContext();

        if (isFeet) {
            // Adding 0.5 rounds to the nearest inch before the cast truncates: 180 cm is 70.87 in,
            // which becomes 71, that is 5 ft 11 in.
            int heightInch = (int) (heightCm / 2.54f + 0.5f);
            unitsGroup.check(R.id.units2);
            primaryPicker.setFormatter(new UnitFormatter(context.getString(R.string.units_ft)));
            clearPickerFilters(primaryPicker);
            // Feet range from 1 to 8, inches from 0 to 11.
            primaryPicker.setMinValue(1);
            primaryPicker.setMaxValue(8);
            primaryPicker.setValue(heightInch / 12);

            secondaryPicker.setFormatter(new UnitFormatter(context.getString(R.string.units_in)));
            clearPickerFilters(secondaryPicker);
            secondaryPicker.setMinValue(0);
            secondaryPicker.setMaxValue(11);
            secondaryPicker.setValue(heightInch % 12);

            secondaryPicker.setVisibility(View.VISIBLE);
        } else {
            unitsGroup.check(R.id.units1);
            primaryPicker.setFormatter(new UnitFormatter(context.getString(R.string.units_cm)));
            clearPickerFilters(primaryPicker);
            // Centimeters range from 30 to 272; the cast truncates, so 180.34 shows as 180.
            primaryPicker.setMinValue(30);
            primaryPicker.setMaxValue(272);
            primaryPicker.setValue((int) heightCm);

            secondaryPicker.setVisibility(View.GONE);
        }
    }

    public static void clearPickerFilters(NumberPicker picker) {
        try {
            // Reaches the picker's private text field by reflection and removes every input
            // filter; any failure leaves the picker unchanged.
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(picker);
            inputText.setFilters(new InputFilter[0]);
        }
        catch (Exception nfe) {
            // NO-OP
        }
    }

    /**
     * Appends the unit after a space, so 5 is shown as "5 ft".
     */
    public static final class UnitFormatter implements NumberPicker.Formatter {
        public final String unit;

        public UnitFormatter(String unit) {
            this.unit = unit;
        }

        @Override
        public final String format(int value) {
            return value + " " + unit;
        }
    }
}
