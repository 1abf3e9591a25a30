/*
 * One settings row for a weekday's reminder. Binding reads the stored enabled flag and time, dims
 * the icon color when disabled, shows the localized weekday name and an HH:MM time, and wires two
 * controls. The switch stores the flag and schedules or cancels the alarm with request code
 * dayIndex + 1. Tapping the row opens a 24-hour time picker that saves the time, enables the day
 * and schedules it. Both controls call notifyChanged() so the row is bound again with the new
 * state.
 */
package com.talvenix.sportsprofile.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talvenix.kettlebell.R;

import java.text.DateFormatSymbols;

import unnamed.AppPreferences;
import unnamed.ThemeColors;
import unnamed.KeyUtils;
import unnamed.AlarmScheduler;
import unnamed.TintedDrawables;
import unnamed.FormatUtils;

public class ScheduleItemPreference extends Preference {
    /**
     * Suffix of this day's preference keys and index into FormatUtils.dayOfWeek; alarms use
     * dayIndex + 1.
     */
    public final int dayIndex;

    public ScheduleItemPreference(FragmentActivity context, int dayIndex) {
        super(context);
        this.dayIndex = dayIndex;

        setLayoutResource(R.layout.item_notification);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        final int dayNumber = dayIndex;
        boolean enabled = AppPreferences.isNotificationEnabled(dayNumber);

        ImageView icon = (ImageView) holder.findViewById(R.id.icon);
        TextView title = (TextView) holder.findViewById(R.id.title);
        TextView subtitle = (TextView) holder.findViewById(R.id.subtitle);
        SwitchCompat check = (SwitchCompat) holder.findViewById(R.id.check);

        int accentColor = ThemeColors.resolve(R.attr.colorAccent);
        // AND-ing keeps RGB and limits alpha to 0x66, so an opaque 0xFF2196F3 becomes 0x662196F3.
        int onColor = enabled ? accentColor : accentColor & 0x66FFFFFF;

        int id = enabled ? R.drawable.schedule_24 : R.drawable.schedule_off_24;
        icon.setImageDrawable(TintedDrawables.get(id, onColor));

        DateFormatSymbols symbols = DateFormatSymbols.getInstance(FormatUtils.locale);
        // getWeekdays() is indexed by Calendar day constants 1..7 with slot 0 empty, so dayOfWeek
        // must hold such values.
        title.setText(symbols.getWeekdays()[FormatUtils.dayOfWeek[dayNumber]]);
        title.setEnabled(enabled);

        int[] time = AppPreferences.getNotificationTime(dayNumber);
        int hours = time[0];
        int minutes = time[1];
        StringBuilder b = new StringBuilder();
        // Both parts are zero-padded: 7 and 5 give "07:05".
        if (hours < 10) {
            b.append('0');
        }
        b.append(hours).append(':');
        if (minutes < 10) {
            b.append('0');
        }
        b.append(minutes);
        subtitle.setText(b.toString());
        subtitle.setEnabled(enabled);

        // The old listener is removed first so the programmatic setChecked below does not schedule
        // or cancel an alarm.
        check.setOnCheckedChangeListener(null);
        check.setChecked(AppPreferences.isNotificationEnabled(dayNumber));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The time is read before the flag is written, for the schedule call below.
                final int[] time = AppPreferences.getNotificationTime(dayIndex);
                AppPreferences.setBoolean("pref_notification_enabled_" + dayIndex, isChecked);
                // Rebinding refreshes the icon, colors and text for the new state.
                notifyChanged();
                // Branches on the stored flag just written, not on isChecked directly.
                if (AppPreferences.isNotificationEnabled(dayIndex)) {
                    AlarmScheduler.schedule(AppPreferences.context, dayIndex + 1, time[0], time[1]);
                } else {
                    // The request code matches the one given to schedule(), so the same alarm is
                    // cancelled.
                    PendingIntent intent = AlarmScheduler.getAlarmIntent(AppPreferences.context, dayIndex + 1);
                    AlarmManager alarmManager = (AlarmManager) AppPreferences.context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(intent);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Saved unpadded, so 7:05 is stored as "7:5".
                        AppPreferences.setString(KeyUtils.indexed(dayIndex, "pref_notification_time_"), Integer.toString(hour) + ':' + Integer.toString(minute));
                        // Choosing a time also switches the day on.
                        AppPreferences.setBoolean("pref_notification_enabled_" + dayIndex, true);
                        notifyChanged();
                        AlarmScheduler.schedule(AppPreferences.context, dayIndex + 1, hour, minute);
                    }
                };
                int[] time = AppPreferences.getNotificationTime(dayIndex);
                // The last argument selects 24-hour mode.
                TimePickerDialog t = new TimePickerDialog(getContext(), listener, time[0], time[1], true);
                t.show();
            }
        });
    }
}
