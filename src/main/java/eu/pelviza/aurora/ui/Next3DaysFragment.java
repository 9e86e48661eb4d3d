/*
 * Shows the Kp index in two horizontal bar charts: one at three-hour steps over three days, and
 * one with a bar per day over 27 days. Data comes from AuroraRepository, and styling and data
 * binding are done by ChartStyler. The charts are redrawn in onCreateView, in onResume, and on
 * each "Update" broadcast received between onResume and onPause. startTime is computed once per
 * view creation and shared by the three-day bars and their hour-label formatter, so both use the
 * same reference time.
 */
package eu.pelviza.aurora.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.AuroraRepository;
import eu.pelviza.aurora.database.KpReading;
import eu.pelviza.aurora.services.AuroraService;

import java.util.ArrayList;
import java.util.List;

public class Next3DaysFragment extends Fragment {
  private static final String TAG = Next3DaysFragment.class.getSimpleName();

  private AuroraRepository repository;
  private ChartStyler chartHelper;
  private HorizontalBarChart kp27DaysChart;
  private HorizontalBarChart kp3DaysChart;
  /**
   * Reference time in seconds, set in onCreateView. Three-day bar positions are measured from it.
   */
  private long startTime;
  private BroadcastReceiver receiver;

  /**
   * Three-day bars sit at startTime minus the reading time in seconds, so a reading three hours
   * before startTime lands at 10800. The 27-day bars sit at 0, -1, -2 and so on, in list order.
   * Each chart's visible Y span is set between 6 and 9 units.
   */
  private void updateCharts() {
    List<BarEntry> entries = new ArrayList<>();
    for (KpReading kpReading : repository.getKpThreeDayList()) {
      entries.add(new BarEntry(startTime - kpReading.time, kpReading.getKpAsFloat()));
    }
    kp3DaysChart.setVisibleYRange(6, 9, YAxis.AxisDependency.LEFT);
    chartHelper.setBarChartData(kp3DaysChart, entries, false);

    entries.clear();
    int idx = 0;
    for (KpReading kpReading : repository.getKpTwentySevenDayList()) {
      entries.add(new BarEntry(idx, kpReading.getKpAsFloat()));
      idx--;
    }
    kp27DaysChart.setVisibleYRange(6, 9, YAxis.AxisDependency.LEFT);
    chartHelper.setBarChartData(kp27DaysChart, entries, false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_next_3_days, container, false);
    // current time in seconds, rounded to the nearest 3-hour mark
    startTime = (System.currentTimeMillis() / 1000 + 90*60) / (3*60*60)*(3*60*60);

    kp3DaysChart = view.findViewById(R.id.chartKp3Days);
    // chartHelper is created in onCreate(Bundle), which runs before the views are created.
    chartHelper.styleHorizontalBarChart(kp3DaysChart);
    // A granularity of 10800 seconds (three hours) matches the spacing between readings. The hour
    // formatter gets the same startTime and the device's 24-hour setting to turn offsets back into
    // times.
    kp3DaysChart.getXAxis().setGranularity(10800f);
    kp3DaysChart.getXAxis().setLabelCount(300);
    kp3DaysChart.getXAxis().setValueFormatter(new ChartStyler.HourAxisFormatter(startTime, DateFormat.is24HourFormat(getActivity())));


    kp27DaysChart = view.findViewById(R.id.chartKp27Days);
    chartHelper.styleHorizontalBarChart(kp27DaysChart);
    kp27DaysChart.getXAxis().setGranularity(1f);
    kp27DaysChart.getXAxis().setLabelCount(300);
    // The day formatter is anchored at the current time in seconds, which is the reference for the
    // day indices.
    kp27DaysChart.getXAxis().setValueFormatter(new ChartStyler.DayAxisFormatter(System.currentTimeMillis() / 1000));

    updateCharts();
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Creates the chart helper and repository before onCreateView, which uses both.
    chartHelper = new ChartStyler(getActivity());
    repository = AuroraRepository.getInstance(getActivity());
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(AuroraService.ACTION_PREFIX + "Update")) {
          updateCharts();
        }
      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registers the receiver and redraws at once, so the charts reflect any data that arrived
    // while paused.
    android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
            new IntentFilter(AuroraService.ACTION_PREFIX + "Update"));
    updateCharts();
  }

  @Override
  public void onPause() {
    super.onPause();
    android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
  }

}
