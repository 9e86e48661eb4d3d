/*
 * Saves the new state of the auto location switch under location_enabled_aurora whenever the user
 * flips it in SettingsActivity.
 */
package eu.pelviza.aurora.ui;

import android.preference.Preference;
import android.preference.SwitchPreference;

/**
 * Change listener used for the auto location switch in settings activity.
 */
final class AutoLocationChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsActivity settingsActivity;

    AutoLocationChangeListener(final SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        SwitchPreference switchPreference = (SwitchPreference) preference;
        // The listener runs before the switch changes state, so negating isChecked gives the new
        // value. Returning true lets the switch apply that change.
        Boolean currentValue = switchPreference.isChecked();
        settingsActivity.sharedPreferences.edit().putBoolean("location_enabled_aurora",
                !currentValue).apply();
        return true;
    }

}
