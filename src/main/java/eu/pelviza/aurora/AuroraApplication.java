package eu.pelviza.aurora;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import eu.pelviza.aurora.receivers.AlarmReceiver;

/**
 * Aurora Application
 *
 * <p>Main App initialization; schedules the periodic sync alarm.
 */
public class AuroraApplication extends Application {

    private static final String TAG = AuroraApplication.class.getSimpleName();

    /**
     * Default shared preferences holding the sync settings.
     */
    private SharedPreferences preferences;

    /**
     * Reads preferences, so it must run after onCreate has set them.
     */
    public final void scheduleSyncAlarm() {
        // init alarm service
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // initialize our alarm receiver Intent
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // create PendingIntent which action will be performed at every alarm wake-up
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // repeat interval in minutes from the settings; 0 or less disables the alarm
        int frequency = Integer.parseInt(preferences.getString("sync_frequency", "30"));
        // A non-numeric setting makes parseInt throw before this check.
        if (frequency > 0) {
            // The first trigger is now, so every call fires a sync at once. Inexact timing lets
            // the system batch wake-ups.
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),//initial start time
                    frequency * 60L * 1000L,
                    sender
            );
        } else {
            // A frequency of 0 or less removes the alarm.
            alarmManager.cancel(sender);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before scheduleSyncAlarm reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        scheduleSyncAlarm();
    }

}
