/*
 * Shows the latest aurora probability and Kp index as two ring charts, with the time of the last
 * successful update, an error banner and the current weather. Chart values come from
 * AuroraRepository, while the update time, error code and weather are read from default shared
 * preferences. The screen refreshes in onResume and whenever AuroraService's local "Update"
 * broadcast arrives between onResume and onPause. Weather is served from preference keys while
 * they are under three hours old. Otherwise WeatherTask fetches it from OpenWeatherMap in the
 * background, writes the keys back and calls updateWeather again to draw them.
 */
package eu.pelviza.aurora.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.pwittchen.weathericonview.WeatherIconView;

import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.AuroraRepository;
import eu.pelviza.aurora.database.WeatherInfo;
import eu.pelviza.aurora.services.AuroraService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

  private static final String TAG = MainFragment.class.getSimpleName();
  /**
   * Formats the "success" timestamp (epoch milliseconds) in the device's default locale.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  private SharedPreferences prefs;
  private TextView updateTimeText;
  private Typeface typeface;
  private RelativeLayout errorBox;
  private TextView errorText;
  /**
   * Set in onAttach before onCreate runs, and used later by onCreate, updateWeather and
   * WeatherTask.
   */
  private Context context;
  private PieChart kpChart;
  private PieChart probabilityChart;
  private PieData kpData;
  private PieData probabilityData;
  private PieDataSet kpSet;
  private PieDataSet probabilitySet;
  private AuroraRepository repository;
  private BroadcastReceiver receiver;
  private WeatherIconView weatherIcon;
  private TextView weatherText;
  private ProgressBar weatherProgress;

  /**
   * A nonzero "error" code selects a 1-based entry of error_type_array, so error 2 shows element
   * 1. The text is only replaced when "updated" is also nonzero and the fragment is attached, but
   * the banner's visibility follows the error code alone.
   */
  private void showError() {
    int error = prefs.getInt("error", 0);
    Long updated = prefs.getLong("updated", 0);
    if (error != 0 && updated != 0 && !isDetached()) {
      errorText.setText(getResources().getStringArray(R.array.error_type_array)[error - 1]);
    }
    errorBox.setVisibility(error == 0 ? View.GONE : View.VISIBLE);
  }

  /**
   * Resets the icon to "not available" first, so a lookup that is skipped below never leaves an
   * outdated icon on screen.
   */
  private void updateWeather() {
    if (!isDetached()) {
      weatherIcon.setIconResource(getString(R.string.wi_na));

      WeatherInfo weatherInfo = new WeatherInfo();
      SharedPreferences weatherPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
      weatherInfo.description = weatherPrefs.getString("weather_description", "");
      weatherInfo.icon = weatherPrefs.getInt("weather_icon",-1);
      weatherInfo.clouds = weatherPrefs.getInt("weather_clouds",-1);
      weatherInfo.sunrise = weatherPrefs.getLong("weather_sunrise", -1);
      weatherInfo.sunset = weatherPrefs.getLong("weather_sunset",-1);
      weatherInfo.updated = weatherPrefs.getLong("weather_updated",-1);

      // Stored weather counts as fresh for 10,800,000 ms (three hours). When nothing is stored,
      // updated defaults to -1, the difference is huge, and the fetch branch runs.
      if (System.currentTimeMillis() - weatherInfo.updated < 3 * 60 * 60 * 1000){
        weatherProgress.setVisibility(View.INVISIBLE);
        weatherText.setText(weatherInfo.description + "\nCloudiness: " + weatherInfo.clouds + "%");
        // Sunrise and sunset are stored in seconds, as returned by the weather API, so the current
        // time is divided by 1000 before comparing.
        boolean day = (System.currentTimeMillis() / 1000 < weatherInfo.sunset) && (System.currentTimeMillis() / 1000 > weatherInfo.sunrise);

        // Builds a string resource name, which getIdentifier then resolves in this package. For
        // example, clouds 40 in daytime with icon 800 gives "wi_owm_day_800", and clouds 90 gives
        // "wi_owm_800".
        String name = "wi_owm_";
        if (weatherInfo.clouds < 80) {
          name += day ? "day_" : "night_";
        }
        name += weatherInfo.icon;
        // An icon of 0 or below, including the -1 default, keeps the "not available" icon.
        if(weatherInfo.icon>0){
        weatherIcon.setIconResource(
                getString(getResources().getIdentifier(name, "string", context.getPackageName())));}
        weatherIcon.setIconColor(Color.WHITE);
      } else {
        // Shows the spinner while WeatherTask runs. Its onPostExecute either calls this method
        // again or hides the spinner.
        weatherProgress.setVisibility(View.VISIBLE);
        new WeatherTask().execute();
      }
    }
  }

  /**
   * A negative probability shows "?" and draws an empty ring, because fillDataSet clamps it to 0.
   * Kp is scaled to a percentage of 9, so Kp 4.5 gives round(50.0) = 50, and a negative Kp also
   * shows "?".
   */
  private void updateDisplay() {
    Integer probability = repository.getLatestProbability().probability;
    String strProbability = probability < 0 ? "?" : probability.toString() + "%";
    fillDataSet(probabilitySet, probability);
    Float kpValue = repository.getCurrentKpReading().getKpAsFloat();
    String strKpValue = kpValue < 0 ? "?" : kpValue.toString();
    fillDataSet(kpSet, Math.round(kpValue * 100 / 9));
    setCenterLabel(probabilityChart, "Probability", strProbability);
    setCenterLabel(kpChart, "KP Index", strKpValue);

    // If "success" was never stored, 0 formats as the start of the epoch.
    Long updated = prefs.getLong("success", 0);
    updateTimeText.setText(dateFormat.format(updated));
  }

  /**
   * Makes a static ring: no touch, rotation, legend, labels or description, and an 85% hole whose
   * center text carries the value.
   */
  private void styleChart(PieChart chart, PieData data) {
    chart.setDrawCenterText(true);
    chart.setDrawEntryLabels(false);
    chart.setRotationEnabled(false);
    chart.setTouchEnabled(false);
    chart.getLegend().setEnabled(false);
    chart.setDescription(null);
    chart.setCenterTextTypeface(typeface);
    chart.setHoleRadius(85f);
    chart.setHoleColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.colorLightPrimary, null));
    chart.setData(data);
  }

  /**
   * Draws the label at 1.5x and the value, together with the newline before it, at 2.4x. Each call
   * restarts a one-second Y animation and forces a redraw.
   */
  private static void setCenterLabel(PieChart chart, String centerLabel,
                                     String centerValue) {
    SpannableString str =
            new SpannableString(centerLabel + "\n" + centerValue);
    str.setSpan(new RelativeSizeSpan(1.5f), 0, centerLabel.length(),
            0);
    str.setSpan(new RelativeSizeSpan(2.4f), centerLabel.length(), str.length(),
            0);
    chart.animateY(1000, Easing.EasingOption.EaseInOutExpo);
    chart.setCenterText(str);
    chart.notifyDataSetChanged();
    chart.invalidate();
  }

  /**
   * Fills the ring with two slices that add up to 100: the value and its remainder, so 50 gives
   * 50/50 and -3 gives 0/100. A value of 1 is raised to 2.
   */
  private static void fillDataSet(PieDataSet dataSet, int value) {
    dataSet.clear();
    if (value == 1) value++;
    if (value < 0) value = 0;
    dataSet.addEntry(new PieEntry(value));
    dataSet.addEntry(new PieEntry(100 - value));
    dataSet.notifyDataSetChanged();
  }

  /**
   * The filled slice takes the accent color and the remainder takes the primary color, with slice
   * values hidden. The starting values are placeholders until updateDisplay runs in onResume.
   */
  private PieDataSet createDataSet(int value) {
    PieDataSet dataSet = new PieDataSet(new ArrayList<PieEntry>(), null);
    dataSet.clear();
    dataSet.addEntry(new PieEntry(value));
    dataSet.addEntry(new PieEntry(100 - value));
    ArrayList<Integer> colors = new ArrayList();
    colors.add(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
    colors.add(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
    dataSet.setColors(colors);
    dataSet.setDrawValues(false);
    return dataSet;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                final ViewGroup container, Bundle savedInstanceState) {

    // Only builds and styles the views here. Data is loaded by onResume, which always follows.
    View view = inflater.inflate(R.layout.fragment_main,
            container, false);

    probabilitySet = createDataSet(55);
    kpSet = createDataSet(77);
    probabilityData = new PieData(probabilitySet);
    kpData = new PieData(kpSet);

    probabilityChart = view.findViewById(R.id.chartProbability);
    kpChart = view.findViewById(R.id.chartKp);
    styleChart(probabilityChart, probabilityData);
    styleChart(kpChart, kpData);

    updateTimeText = view.findViewById(R.id.update_time);
    errorText = view.findViewById(R.id.error);
    errorBox = view.findViewById(R.id.errorBox);
    weatherIcon = view.findViewById(R.id.weatherIcon);
    weatherText = view.findViewById(R.id.weather);
    weatherIcon.setIconSize(42);
    weatherIcon.setIconColor(Color.WHITE);
    weatherProgress = view.findViewById(R.id.weatherProgressBar);

    return view;
  }

  @Override
  public void onAttach(Context context) {
    this.context = context;
    super.onAttach(context);
  }

  /**
   * The receiver refreshes the error banner, charts and weather on each "Update" broadcast. It
   * only listens between onResume and onPause.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    repository = AuroraRepository.getInstance(context);
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if( intent.getAction() != null && intent.getAction().equals(AuroraService.ACTION_PREFIX + "Update")) {
          showError();
          updateDisplay();
          updateWeather();
        }
      }
    };
  }

  @Override
  public void onPause() {
    super.onPause();
    // Unregisters from the local broadcast manager. Registration happens in onResume(), so each
    // registration is paired with exactly one removal.
    android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registers first and then redraws at once, so current data shows without waiting for a
    // broadcast.
    android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
            new IntentFilter(AuroraService.ACTION_PREFIX + "Update"));
    updateDisplay();
    updateWeather();
    showError();
  }

  /**
   * Runs the network request and JSON parsing on a background thread, and applies the result on
   * the main thread in onPostExecute.
   */
  public class WeatherTask extends AsyncTask<Void,Void,WeatherInfo> {
    private final String TAG = WeatherTask.class.getSimpleName();

    @Override
    protected WeatherInfo doInBackground(Void... voids) {
      WeatherInfo weatherInfo = null;
      // Returns null without a request if the stored weather is under 10 minutes old.
      // onPostExecute then just hides the spinner.
      if (System.currentTimeMillis() - prefs.getLong("weather_updated", 0) < 10 * 60 * 1000){
        return weatherInfo;
      }
      String apiKey = context.getString(R.string.open_weather_map_key);
      // Both coordinates default to 0 when no location has been stored.
      Float lon = prefs.getFloat("location_lon",0);
      Float lat = prefs.getFloat("location_lat",0);

      HttpURLConnection urlConnection = null;
      BufferedReader reader = null;
      String response = null;
      try {
        // The query carries longitude, latitude, JSON mode, metric units and the API key from
        // resources.
        Uri.Builder uriBuilder = Uri.parse("http://api.openweathermap.org/data/2.5/weather?")
                .buildUpon();
        uriBuilder.appendQueryParameter("lon", lon.toString());
        uriBuilder.appendQueryParameter("lat", lat.toString());
        uriBuilder.appendQueryParameter("mode", "json");
        uriBuilder.appendQueryParameter("units", "metric");
        uriBuilder.appendQueryParameter("APPID", apiKey);
        Uri builtUri = uriBuilder.build();
        URL url = new URL(builtUri.toString());

        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        InputStream inputStream = urlConnection.getInputStream();
        StringBuilder buffer = new StringBuilder();
        if (inputStream != null) {
          reader = new BufferedReader(new InputStreamReader(inputStream));
          String line;
          // Reads the body line by line. An empty body leaves response null, so null is returned.
          while ((line = reader.readLine()) != null) {
            buffer.append(line).append("\n");
          }
          if (buffer.length() != 0) {
            response = buffer.toString();
          }
        }

      } catch (IOException e) {
        // A failed connection or read is logged and leaves response null, so the task returns
        // null.
        Log.e(TAG, "Error ", e);
      } finally {
        if (urlConnection != null) {
          urlConnection.disconnect();
        }
        if (reader != null) {
          try {
            reader.close();
          } catch (final IOException e) {
            Log.e(TAG, "Error closing stream", e);
          }
        }
      }
      // Uses the first "weather" entry's "main" text as the description and its numeric "id" as
      // the icon code, "clouds.all" as the cloud percentage, and sunrise and sunset in seconds.
      // Any missing field throws JSONException, which is logged, and the task returns null.
      if (response != null) {
        try {
          JSONObject data = new JSONObject(response);
          JSONObject weather = data.getJSONArray("weather").getJSONObject(0);
          JSONObject clouds = data.getJSONObject("clouds");
          JSONObject sys = data.getJSONObject("sys");

          String description = weather.getString("main");
          int icon = weather.getInt("id");
          int cloudiness = clouds.getInt("all");
          Long sunrise = sys.getLong("sunrise");
          Long sunset = sys.getLong("sunset");

          weatherInfo = new WeatherInfo(description, cloudiness, icon, sunrise, sunset);
        } catch (JSONException e) {
          Log.e(TAG, e.getMessage(),e);
        }
      }
      return weatherInfo;
    }


    @Override
    protected void onPostExecute(WeatherInfo weatherInfo) {
      // Each field is written with its own apply. "weather_updated" is stamped with device time,
      // so the next updateWeather call treats the data as fresh and draws it.
      if (weatherInfo != null) {
        prefs.edit().putString("weather_description",weatherInfo.description).apply();
        prefs.edit().putInt("weather_icon",weatherInfo.icon).apply();
        prefs.edit().putInt("weather_clouds",weatherInfo.clouds).apply();
        prefs.edit().putLong("weather_sunrise",weatherInfo.sunrise).apply();
        prefs.edit().putLong("weather_sunset",weatherInfo.sunset).apply();
        prefs.edit().putLong("weather_updated", System.currentTimeMillis()).apply();
        // Skips redrawing if the fragment is detached by the time the task finishes.
        if (!isDetached()) updateWeather();
      } else if (!isDetached()) {
        // A failed fetch or a skipped one stops the spinner; the stored weather stays as it was.
        weatherProgress.setVisibility(View.INVISIBLE);
      }
    }
  }
}
