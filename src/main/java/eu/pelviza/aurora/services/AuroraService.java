/*
 * Runs one forecast update per started intent on the IntentService worker thread. The download
 * sends the stored latitude and longitude as query parameters. The JSON body becomes a
 * ForecastData holding three KP lists and a probability list, which the repository stores. Every
 * attempt, good or failed, ends by writing "updated" and "error" and then broadcasting, so
 * listeners read the new values. Only a successful update goes on to compare the repository's
 * latest probability and current KP with the notification thresholds.
 */
package eu.pelviza.aurora.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.AuroraRepository;
import eu.pelviza.aurora.database.ForecastData;
import eu.pelviza.aurora.database.KpReading;
import eu.pelviza.aurora.database.ProbabilityReading;
import eu.pelviza.aurora.ui.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the aurora forecast for the stored location, stores it in the repository, records
 * the outcome in the preferences and broadcasts ACTION_PREFIX + "Update" after each attempt.
 */
public class AuroraService extends IntentService {

    /**
     * Prefix of the actions this service broadcasts through the LocalBroadcastManager.
     */
    public static final String ACTION_PREFIX = "eu.pelviza.aurora.";

    /**
     * Values of the "error" preference; each is a 1-based index into error_type_array.
     */
    private static final int ERROR_DOWNLOAD = 1;
    private static final int ERROR_DATA = 2;

    /**
     * One fixed id, so each threshold notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Set in onCreate, which the framework calls before any onHandleIntent.
     */
    private SharedPreferences preferences;

    public AuroraService() {
        super("AuroraService");
    }

    /**
     * Helper method to start the background execution of the class.
     *
     * @param ctx context to start the service in.
     */
    public static void startService(Context ctx) {
        // IntentService queues each start and handles the intents one after another, so
        // overlapping refresh requests never run at the same time.
        ctx.startService(new Intent(ctx, AuroraService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // One millisecond timestamp serves both "success" and "updated", so after a good run they
        // are equal, and a differing pair shows that the last attempt failed.
        long now = System.currentTimeMillis();
        int error = 0;
        try {
            // Parsed before anything is stored, so a failed attempt keeps the stored readings.
            AuroraRepository.getInstance(this).storeForecast(parseForecast(downloadForecast()));
            preferences.edit().putLong("success", now).apply();
        } catch (IOException e) {
            error = ERROR_DOWNLOAD;
        } catch (JSONException e) {
            error = ERROR_DATA;
        }
        // Writing 0 here clears the error left by an earlier failed attempt.
        preferences.edit().putLong("updated", now).putInt("error", error).apply();
        // apply updates the in-memory preferences at once, so receivers of this broadcast already
        // see the new "updated" and "error" values.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_PREFIX + "Update"));
        if (error == 0) {
            notifyWhenThresholdReached();
        }
    }

    private String downloadForecast() throws IOException {
        // Without a stored location both parameters default to 0; a stored 60.17f is sent as
        // "60.17".
        Uri uri = Uri.parse("http://dev.aurora.example/android/com.example.aurora/data/forecast.json")
                .buildUpon()
                .appendQueryParameter("lat", String.valueOf(preferences.getFloat("location_lat", 0)))
                .appendQueryParameter("lon", String.valueOf(preferences.getFloat("location_lon", 0)))
                .build();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // A response code of 400 or more makes getInputStream throw an IOException, which
        // onHandleIntent reports as ERROR_DOWNLOAD; the connection is disconnected whether reading
        // succeeds or not.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                // readLine drops the line endings, so one newline is put back per line; the JSON
                // parser ignores them.
                body.append(line).append('\n');
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * All four arrays must be present: a missing key or a wrong value type throws JSONException,
     * which becomes ERROR_DATA. An empty array just gives an empty list, and readings keep their
     * JSON order.
     */
    private static ForecastData parseForecast(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        ForecastData data = new ForecastData();
        data.kpHour = parseKp(json.getJSONArray("kp_hour"));
        data.kpThreeDay = parseKp(json.getJSONArray("kp_three_day"));
        data.kpTwentySevenDay = parseKp(json.getJSONArray("kp_twenty_seven_day"));
        data.probabilities = new ArrayList<>();
        JSONArray probabilities = json.getJSONArray("probability");
        for (int i = 0; i < probabilities.length(); i++) {
            JSONObject item = probabilities.getJSONObject(i);
            data.probabilities.add(new ProbabilityReading(item.getInt("probability"), item.getLong("valid")));
        }
        return data;
    }

    /**
     * Each element needs a numeric "kp" and a "time" that reads as a long; an element
     * {"time":60,"kp":4.5} becomes KpReading(4.5, 60).
     */
    private static List<KpReading> parseKp(JSONArray array) throws JSONException {
        List<KpReading> readings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            readings.add(new KpReading(item.getDouble("kp"), item.getLong("time")));
        }
        return readings;
    }

    /**
     * Notifies when the latest probability or the current KP reaches the thresholds set in the
     * settings screen, whose defaults are repeated here.
     */
    private void notifyWhenThresholdReached() {
        AuroraRepository repository = AuroraRepository.getInstance(this);
        int probability = repository.getLatestProbability().probability;
        double kp = repository.getCurrentKpReading().kp;
        // The thresholds are stored as strings and parsed on each check, and reaching either one
        // is enough. With the defaults, probability 12 and KP 4.33 post nothing, while KP 5.0
        // alone posts.
        if (probability >= Integer.parseInt(preferences.getString("notifications_min_probability", "50"))
                || kp >= Double.parseDouble(preferences.getString("notifications_min_kp", "5"))) {
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            // setOnlyAlertOnce keeps updates to a still-shown notification silent, and
            // setAutoCancel removes it when tapped.
            Notification n = new NotificationCompat.Builder(this)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.forecast_notification_title))
                    .setContentText(getString(R.string.forecast_notification_text, probability, String.valueOf(kp)))
                    .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                    .setContentIntent(intent)
                    .build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
        }
    }
}
