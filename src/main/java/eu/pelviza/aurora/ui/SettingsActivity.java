package eu.pelviza.aurora.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import eu.pelviza.aurora.AuroraApplication;
import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.WeatherInfo;
import eu.pelviza.aurora.services.LocationService;

/**
 * Activity containing app settings menu.
 */
public class SettingsActivity extends ThemedPreferenceActivity {

    SharedPreferences sharedPreferences;
    Activity activity;

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static final Preference.OnPreferenceChangeListener summaryUpdateListener
            = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object value) {
            // For list preferences the summary shows the entry label rather than the stored value.
            // An unknown value clears the summary.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the new value be saved.
            return true;
        }
    };

    /**
     * Binds a preference's summary to its value. More specifically,
     * when the
     * preference's value is changed, the preference's summary
     * is updated to reflect the value. The summary is also immediately
     * updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #summaryUpdateListener
     */
    private static void bindPreferenceSummary(final Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(summaryUpdateListener);

        // Trigger the listener immediately with the preference's
        // current value.
        summaryUpdateListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Code 1 matches the startActivityForResult call in LocationChooseClickListener.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                LatLng latLng = place.getLatLng();
                // Three separate apply() calls are made, and each commits asynchronously.
                sharedPreferences.edit().putFloat("location_lon", (float) latLng.longitude).apply();
                sharedPreferences.edit().putFloat("location_lat", (float) latLng.latitude).apply();
                // Picking a location marks the first use as finished.
                sharedPreferences.edit().putBoolean("app_first_use", false).apply();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_settings);
        android.support.v7.app.ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        activity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Preference locationChooser = findPreference("location_choose");
        locationChooser.setOnPreferenceClickListener(new LocationChooseClickListener(this));
        findPreference("location_enabled_aurora")
                .setOnPreferenceChangeListener(new AutoLocationChangeListener(this));

    }

    @Override
    public final boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item)) {
                Intent parentIntent = NavUtils.getParentActivityIntent(this);
                if (parentIntent == null) {
                    throw new IllegalArgumentException("Activity "
                            + this.getClass().getSimpleName()
                            + " does not have a parent activity name "
                            + "specified. (Did you forget to add the android.support.PARENT_ACTIVITY"
                            + " <meta-data>  element in your manifest?)");
                } else {
                    NavUtils.navigateUpTo(this, parentIntent);
                }
            }
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding on every resume refreshes the summaries after returning to this screen.
        bindPreferenceSummary(findPreference("notifications_min_probability"));
        bindPreferenceSummary(findPreference("notifications_min_kp"));
        bindPreferenceSummary(findPreference("sync_frequency"));
    }

    @Override
    protected final void onStop() {
        super.onStop();

        AuroraApplication application =
                (AuroraApplication) getApplication();
        // Settings are pushed to the application on every stop, whether or not anything changed.
        application.scheduleSyncAlarm();

        WeatherInfo.resetUpdatedTime(this);

        // The default here is false, while other screens treat a missing value as true.
        if (sharedPreferences.getBoolean("location_enabled_aurora", false)) {
            LocationService.startService(this);
        }

    }
}
