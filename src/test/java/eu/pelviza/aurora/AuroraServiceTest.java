package eu.pelviza.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import eu.pelviza.aurora.database.AuroraRepository;
import eu.pelviza.aurora.receivers.AlarmReceiver;
import eu.pelviza.aurora.services.AuroraService;
import eu.pelviza.aurora.services.LocationService;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AuroraServiceTest extends AppTestBase {

    /**
     * -1 means the service never wrote an error.
     */
    private int syncAndReadError() throws Exception {
        AuroraService.startService(app);
        runStartedServices();
        return prefs.getInt("error", -1);
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void servedForecastIsStoredRecordedAndBroadcast() throws Exception {
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(AuroraService.ACTION_PREFIX + "Update"));
        serveForecast(4.33, 12);

        assertEquals(0, syncAndReadError());

        AuroraRepository repository = AuroraRepository.getInstance(app);
        assertEquals(4.33, repository.getCurrentKpReading().kp, 1e-9);
        assertEquals(2, repository.getKpHourList().size());
        assertEquals(2, repository.getKpThreeDayList().size());
        assertEquals(2, repository.getKpTwentySevenDayList().size());
        assertEquals(2, repository.getProbabilityList().size());
        assertEquals(12, (int) repository.getLatestProbability().probability);
        // "success" is in milliseconds while now is in seconds.
        assertTrue(prefs.getLong("success", 0) >= now * 1000);
        assertEquals(prefs.getLong("success", 0), prefs.getLong("updated", -1));
        // Exactly one broadcast is sent per run.
        assertEquals(Arrays.asList(AuroraService.ACTION_PREFIX + "Update"), received);
    }

    @Test
    public void unreadableDataAndAFailedDownloadKeepTheStoredRows() throws Exception {
        serveForecast(2, 5);
        syncAndReadError();
        long success = prefs.getLong("success", 0);

        // A non-JSON body gives error 2. Once the file is deleted, the download fails with error
        // 1.
        serve(DATA + "forecast.json", "<html>not the forecast</html>");
        assertEquals(2, syncAndReadError());
        Files.delete(folder.resolve(DATA + "forecast.json"));
        assertEquals(1, syncAndReadError());

        // Neither failure changed the success time or the stored readings.
        assertEquals(success, prefs.getLong("success", 0));
        assertEquals(5, (int) AuroraRepository.getInstance(app).getLatestProbability().probability);
    }

    @Test
    public void notifiesOnlyWhenAThresholdIsReached() throws Exception {
        prefs.edit().putString("notifications_min_probability", "30")
                .putString("notifications_min_kp", "6").commit();
        // 29 is below 30 and 5.9 is below 6, so no alert is posted.
        serveForecast(5.9, 29);
        syncAndReadError();
        assertEquals(0, notifications());

        // 30 reaches the probability threshold because the comparison is >=.
        serveForecast(5.9, 30);
        syncAndReadError();
        assertEquals(1, notifications());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // KP 6 alone triggers an alert even with probability 0.
        serveForecast(6, 0);
        syncAndReadError();
        assertEquals(1, notifications());
    }

    @Test
    public void alarmStartsTheForecastAndLocationServices() {
        new AlarmReceiver().onReceive(app, new Intent());
        // AlarmReceiver starts the forecast service first, then the location service.
        assertEquals(AuroraService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
