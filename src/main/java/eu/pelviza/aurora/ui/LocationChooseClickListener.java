/*
 * Opens the place picker when the location preference in SettingsActivity is clicked. The chosen
 * place comes back through SettingsActivity.onActivityResult, which handles request code 1.
 */
package eu.pelviza.aurora.ui;

import android.content.Intent;
import android.preference.Preference;

import com.google.android.gms.location.places.ui.PlacePicker;

/**
 * Click listener used for location choose button in settings activity.
 */
final class LocationChooseClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity settingsActivity;

    LocationChooseClickListener(final SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            Intent intent =
                    builder.build(settingsActivity.activity);
            // Request code 1 must match the check in SettingsActivity.onActivityResult, or the
            // picked place is never saved.
            settingsActivity.startActivityForResult(intent, 1);
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
            // If Play services are missing or need repair, the stack trace is printed and no
            // picker opens. The click is still reported as handled.
            e.printStackTrace();
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        return true;
    }
}
