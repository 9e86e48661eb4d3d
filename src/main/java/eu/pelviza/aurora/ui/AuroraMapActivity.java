/*
 * Shows a map centred on the saved location and overlays a heatmap of aurora probability on it.
 * onCreate asks the map fragment for the map. onMapReady stores the map, then either enables the
 * location layer or drops a marker at the saved coordinates, moves the camera there and starts
 * HeatmapTask. The task downloads and unzips a text grid on a background thread, samples it into
 * weighted points, and either adds them to the stored map as a tile overlay or shows an error
 * toast when nothing usable arrived.
 */
package eu.pelviza.aurora.ui;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;

import eu.pelviza.aurora.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Activity which holds map with aurora heatmap. The heatmap data is downloaded
 * as a gzipped text grid of probability digits.
 */
public class AuroraMapActivity extends android.support.v7.app.AppCompatActivity
        implements OnMapReadyCallback {

    /**
     * Assigned in onMapReady before HeatmapTask is started, which is what lets onPostExecute add
     * the overlay to it.
     */
    private GoogleMap googleMap;

    private final class HeatmapTask extends AsyncTask {

        private ProgressBar progressBar;

        /**
         * Reads the whole decompressed body into one string. On any IOException the stack trace is
         * printed and the text read so far is returned, which is empty if the connection failed,
         * so the caller judges the result by its length.
         */
        private String fetchHeatmapData() {
            HttpURLConnection con = null;
            Writer output = new StringWriter();
            String url = "http://dev.aurora.example/android/"
                + "com.example.aurora/data/heatmap.gz";
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                InputStream is = new GZIPInputStream(
                    con.getInputStream());
                // Closing the reader also closes the gzip stream beneath it, and disconnect in the
                // finally block then releases the connection even after a failure.
                try (Reader reader = new InputStreamReader(is, "UTF-8")) {
                    char[] buffer = new char[1024];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int len; (len = reader.read(buffer)) > 0; ) {
                        output.write(buffer, 0, len);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return output.toString();
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the bar looked up here
            // is the same one that onPostExecute hides.
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchHeatmapData();
        }

        @Override
        protected void onPostExecute(Object result) {
            String output = (String) result;
            ArrayList<WeightedLatLng> list = new ArrayList<>();

            // The grid is 512 rows of 1024 characters, which is 524288 characters. Shorter output,
            // including the empty string from a failed download, skips parsing, so the error toast
            // is shown. The check also keeps every charAt in range: the largest index read is
            // 511*1024+1012 = 524284.
            if(output.length() >= 512 * 1024) {
                // Rows are 1024 characters wide; the row step grows towards the middle of the grid.
                for (int lat = 0; lat < 512; lat = (int) (-0.0001 * lat * (lat - 512)) + lat + 1) {
                    // The columns read are 0, 11, …, 1012, which gives 93 samples per row.
                    for (int lon = 0; lon < 1023; lon += 11) {
                        // getNumericValue returns -1 for characters that have no numeric value, so
                        // those are dropped by the check below, together with zeros.
                        Integer probability = Character.getNumericValue(output.charAt(lat * 1024 + lon));
                        if (probability > 0) {
                            // One grid step is 0.3515625 degrees, since 1024 steps make 360. Row 0
                            // maps to -90, row 256 to 0 and row 511 to 89.6484375.
                            double latD = (lat * 0.3515625) - 90;
                            // Every row keeps longitudes of 0 to 356, so a column is one
                            // longitude in both hemispheres.
                            double lonD = (lon * 0.3515625);
                            LatLng latLng = new LatLng(latD, lonD);
                            list.add(new WeightedLatLng(latLng, probability));
                        }
                    }
                }
            }

            if(!list.isEmpty()) {
                HeatmapTileProvider.Builder heatmapBuilder = new HeatmapTileProvider.Builder();
                heatmapBuilder.weightedData(list);
                heatmapBuilder.radius(50);
                HeatmapTileProvider heatmapProvider = heatmapBuilder.build();

                TileOverlay auroraOvalHeatmap = googleMap.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(heatmapProvider));
                try {
                    auroraOvalHeatmap.delegate.a();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
            else {
                // The list is empty when the download failed, when it was too short, or when it
                // held no positive values.
                Toast.makeText(getApplicationContext(),
                    getString(R.string.map_heatmap_error), Toast.LENGTH_LONG)
                    .show();
            }
            // Runs in both branches, so the progress bar is hidden whether or not an overlay was
            // added.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Stored before anything else because HeatmapTask, started at the end of this method, uses
        // this field when it finishes.
        this.googleMap = googleMap;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        // With no saved location both values default to 0, which puts the marker and the camera at
        // latitude 0, longitude 0.
        Float longitude = prefs.getFloat("location_lon", 0f);
        Float latitude = prefs.getFloat("location_lat", 0f);
        LatLng myLocation = new LatLng(latitude, longitude);

        // The location layer is used only when the permission is granted and the
        // location_enabled_aurora preference (default true) is on. Otherwise a marker is placed at
        // the saved coordinates.
        boolean locationPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Map and UI settings are changed through the map's delegate.
        if(locationPermission && prefs.getBoolean("location_enabled_aurora", true)) {
            try {
                googleMap.delegate.setMyLocationEnabled();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }  else {
            MarkerOptions marker = new MarkerOptions();
            marker.position(myLocation);
            marker.title(getString(R.string.map_marker_title));
            googleMap.addMarker(marker);
        }

        UiSettings uiSettings = googleMap.getUiSettings();
        try {
            uiSettings.delegate.b();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // The camera is centred on the saved coordinates even when the location layer is enabled.
        CameraUpdate locationUpdate = CameraUpdateFactory.newLatLng(myLocation);
        try {
            googleMap.delegate.moveCamera(locationUpdate.a);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        CameraUpdate zoomUpdate = CameraUpdateFactory.a();
        try {
            googleMap.delegate.b(zoomUpdate.a);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        uiSettings = googleMap.getUiSettings();
        try {
            uiSettings.delegate.c();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        uiSettings = googleMap.getUiSettings();
        try {
            uiSettings.delegate.a();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            googleMap.delegate.c();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // Started last, after the map has been stored and configured.
        new HeatmapTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aurora_map);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later, through onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

}
