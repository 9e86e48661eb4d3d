/*
 * Drives SettingsActivity under Robolectric and checks its effects through the shared preferences
 * and Robolectric shadows, using prefs and app from AppTestBase. The first test checks that
 * preference summaries show stored choices and that a picked location and a switch change are
 * written back. It then checks that stopping the activity turns the stored frequency into an alarm
 * interval, resets the weather timestamp and starts LocationService. The second test checks that
 * Up resolves to MainActivity.
 */
package eu.pelviza.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.NavUtils;

import eu.pelviza.aurora.services.LocationService;
import eu.pelviza.aurora.ui.MainActivity;
import eu.pelviza.aurora.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void settingsShowTheirChoicesAndApplyThemOnStop() {
        // Stored before the activity is built so the summary below is derived from "60" minutes,
        // which the alarm check at the end expects as one hour.
        prefs.edit().putString("sync_frequency", "60").commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals("1 hour", activity.findPreference("sync_frequency").getSummary());
        // This test stores no notifications_min_kp value itself.
        assertEquals("KP 5", activity.findPreference("notifications_min_kp").getSummary());

        Preference chooser = activity.findPreference("location_choose");
        // The listener is invoked directly instead of through a view click; the intent it started
        // for a result is then answered as a location picker would answer it.
        chooser.getOnPreferenceClickListener().onPreferenceClick(chooser);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 69.65).putExtra("longitude", 18.96));
        // Checked with a 1e-4 tolerance because the doubles sent in the result are read back as
        // stored floats.
        assertEquals(69.65f, prefs.getFloat("location_lat", 0), 1e-4);
        assertEquals(18.96f, prefs.getFloat("location_lon", 0), 1e-4);
        // Picking a location also clears the first-use flag.
        assertFalse(prefs.getBoolean("app_first_use", true));

        Preference autoLocation = activity.findPreference("location_enabled_aurora");
        // The listener is called outside the preference framework, which would otherwise save the
        // value itself, so this assertion shows that the listener writes false.
        autoLocation.getOnPreferenceChangeListener().onPreferenceChange(autoLocation, false);
        assertFalse(prefs.getBoolean("location_enabled_aurora", true));

        // Sets a known timestamp and re-enables location, then drains the services started so far,
        // so the service checked after stop must come from pause or stop.
        prefs.edit().putLong("weather_updated", 5L).putBoolean("location_enabled_aurora", true).commit();
        while (shadowOf(app).getNextStartedService() != null) ;
        controller.pause().stop();
        // 60 minutes times 60 s times 1000 ms gives 3,600,000 ms.
        assertEquals(60 * 60 * 1000L, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().interval);
        // The 5 written above proves that stopping rewrote the value.
        assertEquals(-1L, prefs.getLong("weather_updated", 0));
        // LocationService is expected because location_enabled_aurora was set back to true before
        // stopping.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void upReturnsToTheMainScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The host records no navigateUpTo, so this checks that Up is handled with MainActivity as
        // its target (a missing parent throws).
        assertTrue(activity.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home)));
        // NavUtils resolves the parent declared for the activity; with none, the intent would be
        // null and getComponent would fail.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }
}
