/*
 * Checks that starting the application already scheduled the sync alarm every 1 800 000 ms (30
 * minutes), and that a "sync_frequency" of "0" followed by scheduleSyncAlarm leaves no alarm.
 */
package eu.pelviza.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AuroraApplicationTest extends AppTestBase {

    @Test
    public void startSchedulesTheSyncAlarmAndFrequencyZeroCancelsIt() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(30 * 60 * 1000L, alarms.getNextScheduledAlarm().interval);

        // commit writes synchronously, so scheduleSyncAlarm reads the new value.
        prefs.edit().putString("sync_frequency", "0").commit();
        ((AuroraApplication) app).scheduleSyncAlarm();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
