/*
 * Drives MainActivity and AboutActivity under Robolectric. It covers the menu items, tabs and
 * buttons, the permission answer, the synced forecast on the Now tab, weather caching, the charts
 * of the other tabs and the store link. Started activities and services are read from the shadows,
 * where each getNext call consumes one entry. Tests therefore drain the services started at launch
 * before checking the ones a later action starts. Forecasts come from serveForecast, which places
 * readings around now.
 */
package eu.pelviza.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.ads.AdView;

import eu.pelviza.aurora.services.AuroraService;
import eu.pelviza.aurora.services.LocationService;
import eu.pelviza.aurora.ui.AboutActivity;
import eu.pelviza.aurora.ui.AuroraMapActivity;
import eu.pelviza.aurora.ui.AuroraOvationMapActivity;
import eu.pelviza.aurora.ui.MainActivity;
import eu.pelviza.aurora.ui.SettingsActivity;
import eu.pelviza.aurora.ui.SolarWindActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    private MainActivity startMain() {
        // setup takes the activity through create, start, resume and becoming visible; idling then
        // runs the work it posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private String startedActivity(MainActivity activity) {
        // Consumes the next started activity, so repeated calls see the starts in order; with none
        // left it throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String center(View root, int id) {
        // centerText is read directly from the chart object.
        return ((PieChart) root.findViewById(id)).centerText.toString();
    }

    /** The (x, y) of each bar of a chart. */
    private static List<String> bars(View root, int id) {
        List<String> bars = new ArrayList<>();
        // Only the first data set is read; floats print as in "0.0,4.5".
        for (BarEntry entry : ((BarChart) root.findViewById(id)).getData().getDataSetByIndex(0).values) {
            bars.add(entry.x + "," + entry.y);
        }
        return bars;
    }

    private static void collectButtons(View view, List<Button> buttons) {
        // Buttons are collected in view-tree order, which fixes the order of the expected screens
        // below.
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    @Test
    public void menuTabsAndButtonsOpenTheirScreens() throws Exception {
        MainActivity activity = startMain();
        assertNotNull(activity.getSupportActionBar());
        // A non-null request shows that an ad was requested.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("Now", "Next hour", "Next days"), Arrays.asList(
                tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), startedActivity(activity));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(), startedActivity(activity));

        List<Button> buttons = new ArrayList<>();
        collectButtons(activity.getWindow().getDecorView(), buttons);
        List<String> opened = new ArrayList<>();
        for (Button button : buttons) {
            // Each button is expected to start exactly one activity, read right after its click.
            button.performClick();
            opened.add(startedActivity(activity));
        }
        assertEquals(Arrays.asList(AuroraMapActivity.class.getName(),
                AuroraOvationMapActivity.class.getName(), SolarWindActivity.class.getName()), opened);

        while (shadowOf(app).getNextStartedService() != null) ;
        // The empty loop above drained the services started at launch, so the refresh's starts,
        // AuroraService then LocationService, are all that runStartedServices returns.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        assertEquals(Arrays.asList(AuroraService.class.getName(), LocationService.class.getName()),
                runStartedServices());
    }

    @Test
    public void shareSendsTheCurrentKpAndProbability() throws Exception {
        // Served before launch, so the AuroraService started at launch downloads it: the KP 4.33
        // reading at now - 60 is current, and probability 12 is the latest.
        serveForecast(4.33, 12);
        MainActivity activity = startMain();
        runStartedServices();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text, "4.33", "12"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void locationPermissionIsAskedForAndItsAnswerHandled() {
        MainActivity activity = startMain();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        while (shadowOf(app).getNextStartedService() != null) ;

        // The services started at launch were drained just above. Request code 1 with a denial
        // shows the location error toast and starts nothing.
        activity.onRequestPermissionsResult(1, new String[]{}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.location_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedService());

        activity.onRequestPermissionsResult(1, new String[]{}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void nowTabShowsTheSyncedForecastAndTheErrorBanner() throws Exception {
        MainActivity activity = startMain();
        View root = activity.getWindow().getDecorView();
        // Before any sync the charts show a question mark.
        assertEquals("Probability\n?", center(root, R.id.chartProbability));
        assertEquals("KP Index\n?", center(root, R.id.chartKp));

        // Nothing is served, so the download fails. ERROR_DOWNLOAD is 1 and, being 1-based,
        // selects entry 0 of error_type_array.
        runStartedServices();
        assertEquals(View.VISIBLE, root.findViewById(R.id.errorBox).getVisibility());
        assertEquals(activity.getResources().getStringArray(R.array.error_type_array)[0], text(root, R.id.error));

        serveForecast(4.33, 12);
        // Started again explicitly, because the services from launch have already been run.
        AuroraService.startService(app);
        runStartedServices();
        // The open activity picks up the new data without being restarted.
        assertEquals("Probability\n12%", center(root, R.id.chartProbability));
        assertEquals("KP Index\n4.33", center(root, R.id.chartKp));
        assertEquals(View.GONE, root.findViewById(R.id.errorBox).getVisibility());
        // "success" is in milliseconds and is shown in local time with seconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(prefs.getLong("success", 0)),
                text(root, R.id.update_time));
    }

    @Test
    public void weatherIsFetchedThenKeptForThreeHours() throws Exception {
        // sunrise and sunset are in seconds, and the sunset is stored as served.
        serve("api.openweathermap.org/data/2.5/weather", "{\"weather\":[{\"main\":\"Clouds\",\"id\":804}],"
                + "\"clouds\":{\"all\":90},\"sys\":{\"sunrise\":" + (now - 3600) + ",\"sunset\":" + (now + 3600) + "}}");
        View root = startMain().getWindow().getDecorView();
        assertEquals("Clouds\nCloudiness: 90%", text(root, R.id.weather));
        assertEquals(804, prefs.getInt("weather_icon", 0));
        assertEquals(now + 3600, prefs.getLong("weather_sunset", 0));

        // weather_updated is in milliseconds. Two hours ago is inside the three-hour window, so
        // the Rain body is not fetched and the cached Clouds text stays.
        prefs.edit().putLong("weather_updated", (now - 2 * 3600) * 1000).commit();
        serve("api.openweathermap.org/data/2.5/weather", "{\"weather\":[{\"main\":\"Rain\",\"id\":500}],"
                + "\"clouds\":{\"all\":10},\"sys\":{\"sunrise\":0,\"sunset\":0}}");
        root = startMain().getWindow().getDecorView();
        assertEquals("Clouds\nCloudiness: 90%", text(root, R.id.weather));
    }

    @Test
    public void nextHourAndNextDaysTabsChartTheStoredReadings() throws Exception {
        MainActivity activity = startMain();
        View root = activity.getWindow().getDecorView();
        // Both the "Now" and "Next hour" tabs have a chartProbability.
        View nextHour = (View) root.findViewById(R.id.chartKpHour).getParent();
        // Before any data, each chart holds one bar at 0,0.
        assertEquals(Arrays.asList("0.0,0.0"), bars(root, R.id.chartKpHour));
        assertEquals(Arrays.asList("0.0,0.0"), bars(nextHour, R.id.chartProbability));

        serveForecast(4.5, 12);
        runStartedServices();
        // Readings at now - 60 and now + 840 are expected at x 0 and -15; probabilities at now +
        // 60 and now + 360 are expected at x 0 and -5.
        assertEquals(Arrays.asList("0.0,4.5", "-15.0,5.5"), bars(root, R.id.chartKpHour));
        assertEquals(Arrays.asList("0.0,12.0", "-5.0,13.0"), bars(nextHour, R.id.chartProbability));

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        // now plus 90 minutes, rounded down to a multiple of 3 hours. With now = 10000: 15400 /
        // 10800 = 1, so start is 10800 and the bars sit at x 800 and -10000.
        long start = (now + 90 * 60) / (3 * 60 * 60) * (3 * 60 * 60);
        assertEquals(Arrays.asList((float) (start - now) + ",4.5", (float) (start - now - 10800) + ",5.5"),
                bars(root, R.id.chartKp3Days));
        // The 27-day readings at now and now + 86400 sit at x 0 and -1.
        assertEquals(Arrays.asList("0.0,4.5", "-1.0,5.5"), bars(root, R.id.chartKp27Days));
    }

    @Test
    public void aboutShowsTheVersionAndLinksToTheStore() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.about_version) + " 1.3.5", text(activity.getWindow().getDecorView(), R.id.aboutVersion));

        TextView info = activity.findViewById(R.id.aboutInfo);
        // The first clickable span overlapping characters 46 to 53 of the about text is the store
        // link.
        ClickableSpan[] links = ((SpannableString) info.getText()).getSpans(46, 53, ClickableSpan.class);
        links[0].onClick(info);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.aurora", view.getDataString());

        // Without an app store the tap opens nothing and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves. The
        // second tap is expected to start nothing and leave the screen open.
        links[0].onClick(info);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
