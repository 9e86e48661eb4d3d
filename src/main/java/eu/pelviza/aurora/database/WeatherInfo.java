package eu.pelviza.aurora.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Weather forecast entry.
 */

public class WeatherInfo {

    private static final String TAG = WeatherInfo.class.getSimpleName();

    public Long updated;
    public String description;
    public int icon;
    public int clouds;
    public Long sunrise;
    public Long sunset;

    /**
     * Leaves the Long fields and description null and the ints 0.
     */
    public WeatherInfo() {
    }

    /**
     * The argument order puts clouds before icon, which differs from the field order.
     */
    public WeatherInfo(String description, int clouds, int icon, Long sunrise, Long sunset) {
        this.description = description;
        this.icon = icon;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.clouds = clouds;
    }

    /**
     * Marks the stored weather data as never updated.
     */
    public static void resetUpdatedTime(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means never updated. apply() writes asynchronously, so a read right after may still
        // see the old value.
        preferences.edit().putLong("weather_updated", -1L).apply();
    }
}
