/*
 * Builds and styles MPAndroidChart bar and line charts and supplies the axis and value formatters
 * that turn chart x values and bar values into labels. A ChartStyler is bound to one Context,
 * which it uses for colour resources, the font asset and the device's 12/24-hour setting. The
 * typeface field is shared state: it stays null until styleHorizontalBarChart loads it, and
 * setBarChartData and setLineChartData only apply the font once that call has happened. For a bar
 * chart, call styleHorizontalBarChart and then setBarChartData; for a line chart, call
 * styleLineChart and then setLineChartData.
 */
package eu.pelviza.aurora.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import eu.pelviza.aurora.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ChartStyler {
    private static final String TAG = ChartStyler.class.getSimpleName();

    private final Context context;
    private Typeface typeface;

    public ChartStyler(Context context) {
        this.context = context;
    }

    /**
     * Inner rather than static because the constructor reads the outer context to pick a 24-hour
     * "HH:mm" or 12-hour "hh:mma" pattern once, when the formatter is created.
     */
    final class TimeOffsetFormatter implements IAxisValueFormatter {
        private SimpleDateFormat timeFormat;
        private long startMillis;

        public TimeOffsetFormatter(long millis) {
            startMillis = millis;
            boolean is24HourFormat = DateFormat.is24HourFormat(context);
            if (is24HourFormat) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                timeFormat = new SimpleDateFormat("hh:mma", Locale.getDefault());
            }
        }

        /**
         * Treats the x value as minutes after startMillis, so value 90 with startMillis 0 gives
         * 5,400,000 ms, which is formatted as 01:30 in UTC.
         */
        public final String getFormattedValue(float value, AxisBase axis) {
            long millis = startMillis + (long) (value * 60.f * 1000f);
            return timeFormat.format(new Date(millis));
        }
    }

    public static final class DayAxisFormatter implements IAxisValueFormatter {
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, dd.MM", Locale.getDefault());
        private long referenceTime;

        DayAxisFormatter(long referenceTime) {
            this.referenceTime = referenceTime;
        }

        /**
         * Treats the x value as days before referenceTime, which is in seconds, and multiplies by
         * 1000 only at the end; with referenceTime 864000 and value 1, this gives 777600 s, one
         * day earlier.
         */
        public final String getFormattedValue(float value, AxisBase axis) {
            long millis = (long) (-value * 60 * 60 * 24) + referenceTime;
            return dayFormat.format(millis * 1000);
        }
    }

    public static final class RelativeTimeFormatter implements IAxisValueFormatter {
        private DecimalFormat decimalFormat;

        /**
         * Expects zero or negative minute values and shows them as a positive offset; any value in
         * (-1, 1) truncates to 0 and gives "now", -120 gives "+2 h" because it is a whole hour,
         * and -45 gives "+45 min".
         */
        public final String getFormattedValue(float value, AxisBase axis) {
            decimalFormat = new DecimalFormat("###,###,##0");

            int min = (int) value;
            if (min == 0) {
                return "now";
            } else {
                if ((min % 60) == 0) {
                    return "+" + decimalFormat.format(-min / 60) + " h";
                } else {
                    return "+" + decimalFormat.format(-value) + " min";
                }
            }
        }
    }

    /**
     * Takes times in seconds, not milliseconds, for both the constructor timestamp and the x
     * values.
     */
    public static final class HourAxisFormatter implements IAxisValueFormatter {
        private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
        private final SimpleDateFormat longFormat;
        private final SimpleDateFormat shortFormat;
        private long baseTime;

        HourAxisFormatter(long timestamp, boolean is24hFormat) {
            // round to the nearest full hour
            baseTime = ((timestamp + 1800) / 3600)*3600;
            if (is24hFormat) {
                longFormat = new SimpleDateFormat("EEE, HH:mm", Locale.getDefault());
                shortFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                longFormat = new SimpleDateFormat("EEE, hh:mm a", Locale.getDefault());
                shortFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            }
        }

        public final String getFormattedValue(float value, AxisBase axis) {
            // round to the nearest quarter hour and convert to milliseconds
            long millis = (long) (baseTime - value + 450.0) / 900 * 15 * 60 * 1000;
            // The "HH" pattern is always 24-hour, so parseInt works in both modes; labels in hours
            // 00 to 02 use the long pattern, which adds the weekday so the day change stays
            // visible.
            return Integer.parseInt(hourFormat.format(millis)) < 3 ? longFormat.format(millis) : shortFormat.format(millis);
        }
    }

    public final void setBarChartData(BarChart barChart, List<BarEntry> barEntries, boolean percent) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (BarEntry barEntry: barEntries) {
            entries.add(barEntry);
        }
        // An empty list gets a single bar at (0, 0), so the data set is never empty.
        if (entries.size() <= 0) {
            entries.add(new BarEntry(0.0f, 0.0f));
        }

        // When the chart already holds data, only the values of the first data set are replaced;
        // colours, bar width and the formatter from the first call are kept, so a changed percent
        // flag has no effect on this path.
        if ((barChart.getData() != null) && (barChart.getData().getDataSetCount() > 0)) {
            ((BarDataSet) barChart.getData().getDataSetByIndex(0)).setValues(entries);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet(entries, null);
            dataSet.setColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorAccent, null));
            dataSet.setBarBorderWidth(2);
            dataSet.setBarBorderColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorSecondaryDark, null));

            BarData data = new BarData(dataSet);
            data.setDrawValues(true);
            // Bars take 90% of the x-axis granularity, leaving a gap between neighbouring bars.
            data.setBarWidth(barChart.getXAxis().getGranularity()*0.9f);
            data.setValueFormatter(new PercentValueFormatter(percent));
            data.setValueTextSize(13);
            data.setValueTextColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorText, null));
            data.setValueTypeface(typeface);

            barChart.setData(data);
        }
        barChart.animateY(1000);
        barChart.invalidate();
    }

    public final void styleHorizontalBarChart(HorizontalBarChart chart) {
        // Fills the shared typeface field that both data setters later apply; the font asset is
        // loaded again on each call.
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTypeface(typeface);
        xl.setDrawAxisLine(true);
        xl.setAxisLineColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorSecondaryDark, null));
        xl.setAxisLineWidth(2);
        xl.setDrawGridLines(false);
        // X values on this chart are minute offsets, labelled by RelativeTimeFormatter as "now",
        // "+N h" or "+N min".
        xl.setValueFormatter(new RelativeTimeFormatter());
        xl.setTextSize(13);
        xl.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorText, null));

        chart.getAxisRight().setEnabled(false);

        YAxis yl = chart.getAxisLeft();
        yl.setEnabled(false);
        yl.setAxisMinimum(0f);

        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // Limits the visible span on the left axis to between 6 and 9 units; the axis itself is
        // hidden and starts at 0.
        chart.setVisibleYRange(6f, 9f, YAxis.AxisDependency.LEFT);
        chart.setTouchEnabled(false);
        chart.setFitBars(true);
    }

    public final void styleLineChart(LineChart lineChart) {
        lineChart.getDescription().setEnabled(false);

        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);

        // Sets the colour of the no-data text, which shows until setLineChartData supplies
        // entries.
        lineChart.setNoDataTextColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorAccent, null));
    }

    /**
     * Unlike setBarChartData, this always builds a new data set and replaces the chart's data. The
     * timestamp is the millisecond origin for TimeOffsetFormatter, which reads each x value as
     * minutes after it.
     */
    public final void setLineChartData(LineChart lineChart, ArrayList<Entry> entries, long timestamp) {
        LineDataSet dataSet = new LineDataSet(entries, null);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorAccent, null));
        dataSet.setValueTextColor(ColorTemplate.getHoloBlue());
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setFillAlpha(65);
        dataSet.setHighLightColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorAccent, null));
        dataSet.setDrawCircleHole(false);

        LineData lineData = new LineData(dataSet);
        lineData.setValueTextColor(Color.WHITE);
        lineData.setValueTextSize(9f);
        lineChart.setData(lineData);

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        XAxis xl = lineChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTypeface(typeface);
        xl.setTextSize(10f);
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(true);
        xl.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorText, null));
        xl.setCenterAxisLabels(false);
        // A granularity of 1 keeps the x labels at least one unit, that is one minute, apart.
        xl.setGranularity(1f);
        xl.setValueFormatter(new TimeOffsetFormatter(timestamp));

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTypeface(typeface);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(context.getResources(), R.color.colorText, null));

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        lineChart.invalidate();
    }

    public final class PercentValueFormatter implements IValueFormatter {
        final boolean showPercent;
        private final DecimalFormat decimalFormat;
        public PercentValueFormatter(boolean isPercent) {
            showPercent = isPercent;
            // Percent values are shown as whole numbers with a trailing "%" (42.6 becomes "43%");
            // other values keep two decimals, so 1234.5 becomes "1,234.50" in an English locale.
            decimalFormat = showPercent ? new DecimalFormat("###,###,##0") : new DecimalFormat("###,###,##0.00");
        }

        public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return showPercent ? decimalFormat.format(value) + "%" : decimalFormat.format(value);
        }
    }
}
