/*
 * Opens the map, hemisphere image and solar wind screens, first without and then with their served
 * data, and checks what each shows. The map checks read GoogleMap fields such as markers,
 * tileOverlays and the camera delegate. They also read the heatmap provider's private point list
 * by reflection. The solar wind charts are read through their first data set.
 */
package eu.pelviza.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;

import eu.pelviza.aurora.ui.AuroraMapActivity;
import eu.pelviza.aurora.ui.AuroraOvationMapActivity;
import eu.pelviza.aurora.ui.SolarWindActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NetworkScreensTest extends AppTestBase {
    private static final String SWPC = "services.swpc.noaa.gov/";

    /**
     * Builds the activity through setup and idles the main looper so that posted results reach its
     * views.
     */
    private <T extends Activity> T open(Class<T> activity) {
        T opened = Robolectric.buildActivity(activity).setup().get();
        idle();
        return opened;
    }

    private static GoogleMap map(AuroraMapActivity activity) {
        // The one-element array carries the map out of the callback. This relies on the callback
        // running before getMapAsync returns; otherwise null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    private static List<Float> values(Activity activity, int chart) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : ((LineChart) activity.findViewById(chart)).getData().getDataSetByIndex(0).values) {
            values.add(entry.y);
        }
        return values;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void auroraMapOverlaysTheHeatmapOrSaysItFailed() throws Exception {
        prefs.edit().putFloat("location_lat", 60.5f).putFloat("location_lon", 25f).commit();
        // No heatmap.gz is served, so no overlay is added and the heatmap error toast shows.
        // Without the location permission, the stored position gets a marker and the camera is
        // centred on it.
        GoogleMap map = map(open(AuroraMapActivity.class));
        assertEquals(0, map.tileOverlays.size());
        assertEquals(app.getString(R.string.map_heatmap_error), ShadowToast.getTextOfLatestToast());
        assertEquals(60.5, map.markers.get(0).position.latitude, 1e-6);
        assertEquals(25.0, ((LatLng) map.delegate.target).longitude, 1e-6);

        // 512 rows of 1024 digit characters, row-major, all '0' except '7' at row 299 and '5' at
        // row 90, both in column 99.
        char[] grid = new char[512 * 1024];
        Arrays.fill(grid, '0');
        grid[299 * 1024 + 99] = '7';
        grid[90 * 1024 + 99] = '5';
        // The grid is served gzipped as UTF-8 text.
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write(new String(grid).getBytes("UTF-8"));
        }
        serve(DATA + "heatmap.gz", gzipped.toByteArray());
        // With the permission granted, the my-location layer replaces the marker.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map = map(open(AuroraMapActivity.class));
        HeatmapTileProvider heatmap = (HeatmapTileProvider) map.tileOverlays.get(0).options.tileProvider;
        // The northern and the southern cell of one column lie on one longitude.
        Field data = HeatmapTileProvider.class.getDeclaredField("mData");
        data.setAccessible(true);
        List<Double> xs = new ArrayList<>();
        for (WeightedLatLng point : (Collection<WeightedLatLng>) data.get(heatmap)) {
            xs.add(point.getPoint().x);
        }
        // Only the two non-zero cells become heatmap points.
        assertEquals(2, xs.size());
        assertEquals(xs.get(0), xs.get(1), 1e-9);
        assertTrue(map.delegate.myLocationEnabled);
        assertEquals(0, map.markers.size());
    }

    @Test
    public void ovationImageFollowsTheHemisphereAndASwipeSwitchesIt() throws Exception {
        // A 4 by 4 PNG is served under the .jpg name; a decoded width of 4 shows that it arrived.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        serve(SWPC + "images/animations/ovation-north/latest.jpg", png.toByteArray());
        // A positive latitude selects the northern image.
        prefs.edit().putFloat("location_lat", 60.5f).commit();

        AuroraOvationMapActivity activity = open(AuroraOvationMapActivity.class);
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
        assertEquals("Northern Hemisphere", ((TextView) activity.findViewById(R.id.headerOvationMap)).getText());
        ImageView imageView = activity.findViewById(R.id.imageView);
        assertEquals(4, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
        // A successful load shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // A 180-pixel swipe to the left at a steady height switches to the southern image. That
        // image is not served, so the error toast shows.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 100, 0));
        idle();
        assertEquals("Southern Hemisphere", ((TextView) activity.findViewById(R.id.headerOvationMap)).getText());
        assertEquals(app.getString(R.string.map_swpc_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void solarWindChartsBothFeedsOrSaysItFailed() throws Exception {
        // Only the magnetic feed is served at first, and the screen is expected to toast its error
        // and leave chart3 empty.
        serve(SWPC + "products/solar-wind/mag-2-hour.json", "[[\"time_tag\",\"bx_gsm\",\"by_gsm\",\"bz_gsm\",\"lon_gsm\",\"lat_gsm\",\"bt\"],"
                + "[\"2026-12-12 10:00:00.000\",\"1\",\"2\",\"-3.5\",\"4\",\"5\",\"6.5\"],"
                + "[\"2026-12-12 10:01:00.000\",\"1\",\"2\",\"2.5\",\"4\",\"5\",\"4.5\"]]");
        SolarWindActivity failed = open(SolarWindActivity.class);
        assertEquals(app.getString(R.string.solar_wind_error), ShadowToast.getTextOfLatestToast());
        assertNull(((LineChart) failed.findViewById(R.id.chart3)).getData());

        serve(SWPC + "products/solar-wind/plasma-2-hour.json", "[[\"time_tag\",\"density\",\"speed\",\"temperature\"],"
                + "[\"2026-12-12 10:00:00.000\",\"5.1\",\"420\",\"1000\"]]");
        // With both feeds served, the header rows are skipped and each data row gives one point.
        SolarWindActivity activity = open(SolarWindActivity.class);
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
        // chart1 and chart2 take density and speed from the plasma feed; chart3 and chart4 take
        // the bz_gsm and bt columns of the magnetic feed.
        assertEquals(Arrays.asList(5.1f), values(activity, R.id.chart1));
        assertEquals(Arrays.asList(420f), values(activity, R.id.chart2));
        assertEquals(Arrays.asList(-3.5f, 2.5f), values(activity, R.id.chart3));
        assertEquals(Arrays.asList(6.5f, 4.5f), values(activity, R.id.chart4));
    }
}
