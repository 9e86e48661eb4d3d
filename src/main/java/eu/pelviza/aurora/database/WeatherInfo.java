package eu.pelviza.aurora.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Weather forecast entry.
 */

public class WeatherInfo {

    private static final String TAG = WeatherInfo.class.getSimpleName();

    public Long updatedTime;
    public String summary;
    public int iconId;
    public int kpIndex;
    public Long startTime;
    public Long endTime;

    /**
     * Leaves the Long fields and summary null and the ints 0.
     */
    public WeatherInfo() {
    }

    /**
     * The argument order puts kpIndex before iconId, which differs from the field order.
     */
    public WeatherInfo(String summary, int kpIndex, int iconId, Long startTime, Long endTime) {
        this.summary = summary;
        this.iconId = iconId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.kpIndex = kpIndex;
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
