/*
 * Shows solar wind measurements in four line charts: plasma density and speed, and magnetic Bz and
 * Bt. onCreate loads the ad, styles the empty charts and starts FetchSolarWindTask. The task
 * downloads two JSON feeds on a background thread and parses each row into the shared sample
 * lists. onPostExecute then runs on the UI thread, turns the samples into chart entries and passes
 * them to ChartStyler. The progress bar stays visible from onPreExecute until onPostExecute,
 * whether the fetch worked or failed.
 */
package eu.pelviza.aurora.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.MagneticSample;
import eu.pelviza.aurora.database.PlasmaSample;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class SolarWindActivity extends AppCompatActivity {
    private static final String TAG = SolarWindActivity.class.getSimpleName();
    /**
     * Filled by the background task and read in onPostExecute; nothing clears them, so a second
     * run of the task would add to what is already there.
     */
    List<PlasmaSample> plasmaSamples = new ArrayList<>();
    List<MagneticSample> magneticSamples = new ArrayList<>();
    ChartStyler chartStyler;
    LineChart plasmaSpeedChart;
    LineChart plasmaDensityChart;
    LineChart magBzChart;
    LineChart magBtChart;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solar_wind);

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        progressBar = findViewById(R.id.progressBar);
        chartStyler = new ChartStyler(this);
        plasmaDensityChart = findViewById(R.id.chart1);
        plasmaSpeedChart = findViewById(R.id.chart2);
        magBzChart = findViewById(R.id.chart3);
        magBtChart = findViewById(R.id.chart4);
        // The charts are styled before any data exists, so the no-data text colour applies while
        // the fetch runs.
        chartStyler.styleLineChart(plasmaDensityChart);
        chartStyler.styleLineChart(plasmaSpeedChart);
        chartStyler.styleLineChart(magBzChart);
        chartStyler.styleLineChart(magBtChart);

        new FetchSolarWindTask().execute();
    }

    private final class FetchSolarWindTask extends AsyncTask<Void, Void, Void> {
        /**
         * Parses timestamps as UTC with millisecond precision; a string that does not parse gives
         * 0, so that row still becomes a sample, stamped at the epoch.
         */
        private long parseTimestamp(String str) {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = sdf.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0L;
            }
            return date.getTime();
        }

        /**
         * Reads the whole response line by line and joins the lines with newlines. An empty body
         * throws IOException, so fetchData handles it the same way as a network failure.
         */
        private String readUrl(URL url) throws IOException {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("connection", "close");
                urlConnection.connect();
                InputStream in = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();

                reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    throw new IOException();
                }

                return buffer.toString();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    reader.close();
                }
            }
        }

        /**
         * The magnetic feed is fetched and parsed before the plasma feed is requested. An
         * exception during the plasma step leaves the magnetic list filled but the plasma list
         * empty, and onPostExecute then shows the error toast. A failure partway through a feed
         * keeps the rows already parsed.
         */
        private Void fetchData() {
            try {
                parseMagneticData(readUrl(new URL("http://services.swpc.noaa.gov/products/solar-wind/mag-2-hour.json")));
                parsePlasmaData(readUrl(new URL("http://services.swpc.noaa.gov/products/solar-wind/plasma-2-hour.json")));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        private void parseMagneticData(String str) throws JSONException {
            JSONArray array = new JSONArray(str);

            // row 0 holds the column names
            for (int i = 1; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);

                long timestamp = parseTimestamp(item.getString(0));
                // Fixed column positions: time is at 0, Bz at 3 and Bt at 6. A row shorter than
                // seven elements throws JSONException and ends parsing.
                float bz = (float) item.getDouble(3);
                float bt = (float) item.getDouble(6);

                magneticSamples.add(new MagneticSample(timestamp, bz, bt));
            }
        }

        private void parsePlasmaData(String str) throws JSONException {
            JSONArray array = new JSONArray(str);

            // row 0 holds the column names
            for (int i = 1; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);

                long timestamp = parseTimestamp(item.getString(0));
                // In the plasma feed, density is at column 1 and speed at column 2, after the time
                // at column 0.
                float density = (float) item.getDouble(1);
                float speed = (float) item.getDouble(2);

                plasmaSamples.add(new PlasmaSample(timestamp, density, speed));
            }
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return fetchData();
        }

        @Override
        protected final void onPostExecute(Void voidR) {
            // Both lists must be non-empty; otherwise no chart is updated and only the toast is
            // shown.
            if ((magneticSamples.size() > 0) && (plasmaSamples.size() > 0)) {
                int xpos = 0;
                ArrayList<Entry> entries1 = new ArrayList<>();
                ArrayList<Entry> entries2 = new ArrayList<>();
                for (MagneticSample sample : magneticSamples) {
                    // The x position is the sample's index, and the first sample's timestamp
                    // becomes the label origin; the axis formatter reads each index as one minute
                    // after that origin.
                    entries1.add(new Entry(xpos, sample.bz));
                    entries2.add(new Entry(xpos, sample.bt));
                    xpos++;
                }
                chartStyler.setLineChartData(magBzChart, entries1, magneticSamples.get(0).timestamp);
                chartStyler.setLineChartData(magBtChart, entries2, magneticSamples.get(0).timestamp);

                xpos = 0;
                ArrayList<Entry> entries3 = new ArrayList<>();
                ArrayList<Entry> entries4 = new ArrayList<>();
                for (PlasmaSample sample : plasmaSamples) {
                    entries3.add(new Entry(xpos, sample.density));
                    entries4.add(new Entry(xpos, sample.speed));
                    xpos++;
                }
                chartStyler.setLineChartData(plasmaDensityChart, entries3, plasmaSamples.get(0).timestamp);
                chartStyler.setLineChartData(plasmaSpeedChart, entries4, plasmaSamples.get(0).timestamp);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.solar_wind_error), Toast.LENGTH_LONG).show();
            }
            // Runs on both branches, so the spinner never stays visible after the task finishes.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected final void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
