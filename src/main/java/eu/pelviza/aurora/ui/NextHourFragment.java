/*
 * Shows recent Kp readings and aurora probability readings in two horizontal bar charts, with data
 * from AuroraRepository and styling by ChartStyler. Kp bars are placed 15 units apart and
 * probability bars 5 units apart, counting down from 0 in list order. The charts are redrawn in
 * onCreateView, in onResume, and on each "Update" broadcast received between onResume and onPause.
 */
package eu.pelviza.aurora.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

import eu.pelviza.aurora.R;
import eu.pelviza.aurora.database.AuroraRepository;
import eu.pelviza.aurora.database.KpReading;
import eu.pelviza.aurora.database.ProbabilityReading;
import eu.pelviza.aurora.services.AuroraService;

import java.util.ArrayList;
import java.util.List;

public class NextHourFragment extends Fragment {
  private static final String TAG = NextHourFragment.class.getSimpleName();
  private AuroraRepository repository;
  private ChartStyler chartHelper;
  private HorizontalBarChart kpHourChart;
  private HorizontalBarChart probabilityChart;
  private BroadcastReceiver receiver;

  /**
   * Kp bars go at 0, -15, -30 and so on, and probability bars at 0, -5, -10 and so on, matching
   * the axis granularities set in onCreateView. The visible Y span is 6 to 9 units for Kp and 20
   * to 100 for probability.
   */
  private void updateCharts() {
    List<BarEntry> entries = new ArrayList<>();
    int idx = 0;
    for (KpReading kpReading : repository.getKpHourList()) {
      entries.add(new BarEntry(idx, kpReading.getKpAsFloat()));
      idx-=15;
    }
    kpHourChart.setVisibleYRange(6,9, YAxis.AxisDependency.LEFT);
    chartHelper.setBarChartData(kpHourChart, entries,false);

    entries.clear();
    idx = 0;
    for (ProbabilityReading value : repository.getProbabilityList()) {
      entries.add(new BarEntry(idx, value.probability));
      idx-=5;
    }
    probabilityChart.setVisibleYRange(20,100, YAxis.AxisDependency.LEFT);
    chartHelper.setBarChartData(probabilityChart, entries,true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_next_hour, container, false);

    kpHourChart = view.findViewById(R.id.chartKpHour);
    probabilityChart = view.findViewById(R.id.chartProbability);
    chartHelper.styleHorizontalBarChart(kpHourChart);
    // Granularities of 15 and 5 match the bar spacing in updateCharts, so each label lines up with
    // a bar.
    kpHourChart.getXAxis().setGranularity(15f);
    chartHelper.styleHorizontalBarChart(probabilityChart);
    probabilityChart.getXAxis().setGranularity(5f);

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
        if( intent.getAction() != null && intent.getAction().equals(AuroraService.ACTION_PREFIX + "Update")) {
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
    // Stops listening while not visible; onResume() registers again and redraws.
    android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
  }

}
