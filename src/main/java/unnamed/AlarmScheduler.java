package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talvenix.kettlebell.R;

import java.util.Calendar;

/**
 * Weekly workout reminders. Request codes 1 to 7 stand for the rows of the schedule screen, that
 * is the weekdays FormatUtils.dayOfWeek[0..6]; each has its own repeating alarm whose broadcast
 * goes to ReminderReceiver.
 */
public final class AlarmScheduler {
    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String CHANNEL_ID = "reminders";

    private AlarmScheduler() {
    }

    /**
     * Sets a weekly RTC_WAKEUP alarm at hour:minute on the weekday of the given row, starting at
     * its next occurrence. Scheduling the same request code again replaces the alarm.
     */
    public static void schedule(Context context, int requestCode, int hour, int minute) {
        final int dayOfWeek = FormatUtils.dayOfWeek[requestCode - 1];
        final long now = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int days = (dayOfWeek - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // Today at a time already passed means the same weekday next week.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, getAlarmIntent(context, requestCode));
    }

    /**
     * The broadcast for one row's alarm. The same request code gives an equal PendingIntent, so it
     * also serves to cancel that alarm.
     */
    public static PendingIntent getAlarmIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts the reminder notification on the "reminders" channel. With "pref_notify_melody" on
     * (the default) it sounds AppPreferences.getRingtoneUri(): the notification carries that
     * sound, and from API 26, where a channel's sound can't follow the setting, the channel is
     * silent and the ringtone is played here.
     */
    public static final class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
            final boolean melody = AppPreferences.getBoolean("pref_notify_melody", true);
            final Uri sound = melody ? AppPreferences.getRingtoneUri() : null;

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.schedule_24)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.reminder_text))
                    .setCategory(NotificationCompat.CATEGORY_REMINDER)
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            if (sound != null) {
                builder.setSound(sound);
            }
            Notification notification = builder.build();
            manager.notify(CHANNEL_ID, requestCode, notification);

            if (sound != null && Build.VERSION.SDK_INT >= 26) {
                try {
                    Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
                    if (ringtone != null) {
                        ringtone.setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build());
                        ringtone.play();
                    }
                } catch (RuntimeException e) {
                    // A missing or unreadable ringtone leaves the reminder silent.
                    e.printStackTrace();
                }
            }
        }
    }
}
