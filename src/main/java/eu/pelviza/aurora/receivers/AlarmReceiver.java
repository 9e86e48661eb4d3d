/*
 * Runs on each alarm broadcast and starts AuroraService and then LocationService through their
 * static startService helpers.
 */
package eu.pelviza.aurora.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.pelviza.aurora.services.AuroraService;
import eu.pelviza.aurora.services.LocationService;

/**
 * Handle wake-up alarm.
 */

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AuroraService.startService(context);
        LocationService.startService(context);
    }
}
