package eu.pelviza.aurora.services;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.WeatherInfo;
import eu.pelviza.aurora.ui.MainActivity;

import java.util.Collections;
import java.util.List;

/**
 * This is the location service class, and its primary job is to store the location
 * of the user's device in latitude and longitude coordinates in the preferences.
 * This class implements Google's Play Services location API.
 */
public class LocationService extends IntentService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // Variable to hold the Google's API client and location request objects.
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    private SharedPreferences preferences;

    /**
     * A constructor with a name for the worker thread.
     */
    public LocationService() {
        super("LocationService");
    }

    /**
     * Helper method to start the background execution of the class.
     *
     * @param ctx context to start the service in.
     */
    public static void startService(Context ctx) {
        Intent locationService = new Intent(ctx,
                LocationService.class);
        ctx.startService(locationService);
    }

    /**
     * Does the user have location permissions
     */
    public static boolean hasLocationPermission(Context ctx) {
        return ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static final String TAG = LocationService.class.getSimpleName();

    /**
     * Builds a Google API Client. Connecting it, which is done in
     * onHandleIntent(Intent), is necessary to start receiving location
     * updates, which we do in method onConnected(Bundle).
     */
    private synchronized void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        Preconditions.checkNotNull(this, "Listener must not be null");
        builder.connectionCallbacks.add(this);
        Preconditions.checkNotNull(this, "Listener must not be null");
        builder.connectionFailedListeners.add(this);
        Api<Object> api = LocationServices.API;
        Preconditions.checkNotNull(api, "Api must not be null");
        builder.apis.put(api,
                null);
        List list = Collections.emptyList();
        builder.scopes.addAll(list);
        builder.requiredScopes.addAll(list);
        googleApiClient = builder.build();
    }

    /**
     * Called for intents to be handled. This runs in a background thread and
     * is ideal for non-returning logic.
     *
     * @param intent that came to the service.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Location tracking is on unless the user has explicitly turned it off. A null intent, as
        // on a service restart, does nothing.
        if (intent != null && preferences.getBoolean("location_enabled_aurora", true)) {

            // Connects only when the stored fix is older than 6,000,000 ms, which is 100 minutes.
            // A missing timestamp defaults to 0, so the first run always connects.
            if (System.currentTimeMillis() -
                    preferences.getLong("location_update_time", 0) > 6000000L) {
                googleApiClient.connect();
            }
        }
    }

    /**
     * Create a new instance of the Google's API Client.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences must be loaded before any intent is handled, because onHandleIntent and
        // the callbacks read them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The client is built once per service instance and is connected later, only when an
        // update is due.
        buildGoogleApiClient();
    }

    /**
     * This method is called after the API Client is successfully connected.
     * Create a location request now, or ask for the location permission with a
     * notification if it is missing.
     *
     * @param connectionHint
     */
    @Override
    public final void onConnected(Bundle connectionHint) {
        // Without fine location permission no updates are requested and the client is
        // disconnected. The user is only notified to grant it.
        if (hasLocationPermission(getApplicationContext())) {
            locationRequest = LocationRequest.create();
            locationRequest.priority = 100;
            // Interval of 2 seconds; the fastest interval follows it unless set explicitly.
            if (2000L < 0L) {
                throw new IllegalArgumentException("invalid interval: 2000");
            }
            locationRequest.interval = 2000L;
            if (!locationRequest.explicitFastestInterval) {
                // With the 2000 ms interval this gives 2000 / 6.0 = 333.33, which is cast down to
                // 333 ms.
                locationRequest.fastestInterval = (long) (locationRequest.interval / 6.0);
            }
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        } else {
            Intent allowLocation = new Intent(this, MainActivity.class);
            // The request code comes from the current time cast to int, so it varies between
            // calls.
            PendingIntent intent = PendingIntent.getActivity(this,
                    (int) System.currentTimeMillis(), allowLocation, 0);
            // Notification flags 8 and 16: only alert once, cancel on tap.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setOnlyAlertOnce(true);
            NotificationCompat.Builder contentBuilder = builder
                    .setContentTitle(getString(R.string.location_notification_title))
                    .setContentText(getString(R.string.location_notification_text))
                    .setSmallIcon(R.drawable.ic_notifications_black_24dp);
            contentBuilder.setContentIntent(intent);
            contentBuilder.setAutoCancel(true);
            Notification notification = contentBuilder.build();

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            // A fixed id of 9 means repeated permission prompts replace one notification instead
            // of stacking.
            notificationManager.notify(9, notification);
            googleApiClient.disconnect();
        }
    }

    /**
     * This method is called after the connection is suspended. There
     * is nothing to do here, so an empty method is passed.
     *
     * @param cause
     */
    @Override
    public final void onConnectionSuspended(int cause) {

    }

    /**
     * Method is called after we have succesfully updated location. Preferences will
     * be updated and if the location has moved more than 10 km,
     * aurora prediction will be run.
     *
     * @param location of the user's device with updated information.
     */
    @Override
    public final void onLocationChanged(Location location) {
        // Read the previous coordinates before the edits below overwrite them, or the distance
        // would always be about zero. Missing values default to 0, so the first fix is compared
        // with latitude 0, longitude 0 and usually starts a prediction.
        Location previousLocation = new Location("");
        previousLocation.setLongitude(preferences.getFloat("location_lon", 0));
        previousLocation.setLatitude(preferences.getFloat("location_lat", 0));

        // Coordinates are kept as floats, so precision is lost on the way into the preferences.
        // Each apply() is a separate asynchronous write.
        preferences.edit().putFloat("location_lon",
                (float) location.getLongitude()).apply();
        preferences.edit().putFloat("location_lat",
                (float) location.getLatitude()).apply();
        // This stores the fix's own time rather than the current time, and the age check in
        // onHandleIntent is measured from it.
        preferences.edit().putLong("location_update_time",
                location.getTime()).apply();

        float distance = location.distanceTo(previousLocation);

        // The distance is in metres, so 10000 means 10 km. A smaller move updates the stored
        // position without rerunning the prediction or the weather update.
        if (distance > 10000.0F) {
            AuroraService.startService(this);
            WeatherInfo.resetUpdatedTime(this);
        }

        // Updates stop after the first fix and the client is released, so each connection yields a
        // single stored location.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }

        // The first-use flag is cleared only after a location has been stored.
        if (preferences.getBoolean("app_first_use", true)) {
            preferences.edit().putBoolean("app_first_use", false).apply();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {

    }
}
