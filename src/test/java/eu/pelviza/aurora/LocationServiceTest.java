/*
 * Runs LocationService against a last known GPS fix set on the shadow LocationManager. It checks
 * what the service writes to the preferences and whether AuroraService follows. It also covers the
 * cases of no location permission, automatic location turned off and a recent update. The helpers
 * start the service and run the started services in start order.
 */
package eu.pelviza.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import eu.pelviza.aurora.services.AuroraService;
import eu.pelviza.aurora.services.LocationService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationServiceTest extends AppTestBase {

    private void setFix(double latitude, double longitude, long timeMillis) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(timeMillis);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private List<String> runLocationService() throws Exception {
        LocationService.startService(app);
        return runStartedServices();
    }

    @Test
    public void fixIsStoredAndAMoveOfMoreThanTenKmRerunsTheForecast() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 5 is a marker value: the first run must replace it with -1, and the second must leave
        // it.
        prefs.edit().putLong("weather_updated", 5L).commit();
        // The fix is 7 000 000 ms, almost two hours, old.
        long fixTime = System.currentTimeMillis() - 7000000L;
        setFix(60.17, 24.94, fixTime);

        // Nothing is stored yet, so the first fix counts as a move of more than ten kilometres,
        // and AuroraService is started after LocationService.
        assertEquals(Arrays.asList(LocationService.class.getName(), AuroraService.class.getName()),
                runLocationService());
        assertEquals(60.17f, prefs.getFloat("location_lat", 0), 1e-4);
        assertEquals(24.94f, prefs.getFloat("location_lon", 0), 1e-4);
        assertEquals(fixTime, prefs.getLong("location_update_time", 0));
        assertFalse(prefs.getBoolean("app_first_use", true));
        assertEquals(-1L, prefs.getLong("weather_updated", 0));

        // About 5.6 km further north: stored, but no new forecast.
        prefs.edit().putLong("weather_updated", 5L).commit();
        // 0.05 degrees of latitude is about 5.6 km. location_update_time still holds the old fix
        // time, so this run is not skipped as recent.
        setFix(60.22, 24.94, fixTime);
        assertEquals(Arrays.asList(LocationService.class.getName()), runLocationService());
        assertEquals(60.22f, prefs.getFloat("location_lat", 0), 1e-4);
        assertEquals(5L, prefs.getLong("weather_updated", 0));
    }

    @Test
    public void withoutThePermissionItNotifiesToAskForItAndDisconnects() throws Exception {
        setFix(60.17, 24.94, 0);
        LocationService.startService(app);
        // get keeps the service instance so that its client can be read after handling.
        LocationService service = Robolectric.buildIntentService(LocationService.class,
                shadowOf(app).getNextStartedService()).create().handleIntent().get();
        // The permission notification uses id 9.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(9));
        assertEquals(0f, prefs.getFloat("location_lat", 0f), 0);
        // googleApiClient is private, so it is read by reflection.
        Field client = LocationService.class.getDeclaredField("googleApiClient");
        client.setAccessible(true);
        assertFalse(((GoogleApiClient) client.get(service)).isConnected());
    }

    @Test
    public void autoLocationOffOrARecentFixDoesNotConnect() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setFix(60.17, 24.94, 0);
        prefs.edit().putBoolean("location_enabled_aurora", false).commit();
        runLocationService();
        // Looking the key up in getAll tells an absent value apart from a stored 0.
        assertNull(prefs.getAll().get("location_lat"));

        // An update 5 900 000 ms ago, about 98 minutes, counts as recent, so again nothing is
        // stored.
        prefs.edit().putBoolean("location_enabled_aurora", true)
                .putLong("location_update_time", System.currentTimeMillis() - 5900000L).commit();
        runLocationService();
        assertNull(prefs.getAll().get("location_lat"));
    }
}
