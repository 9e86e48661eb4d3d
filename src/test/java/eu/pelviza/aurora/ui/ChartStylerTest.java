/*
 * Pins ChartStyler's axis and value formatters to fixed outputs. Before each test, the default
 * time zone and locale are forced to UTC and US English, and after it they are restored. The
 * nested formatters created with styler.new need the styler built on the Robolectric application
 * context, and the static ones are built directly. The 24-hour system setting is written before
 * the TimeOffsetFormatter checks so that their output has a fixed clock form.
 */
package eu.pelviza.aurora.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The formatters' documented examples, in UTC with English day names. */
@RunWith(RobolectricTestRunner.class)
public class ChartStylerTest {
    /**
     * Captured when JUnit creates the instance, before useUtc changes the defaults, so restore can
     * put them back for later tests.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private ChartStyler styler;

    @Before
    public void useUtc() {
        // The expected strings below are UTC times and days, so any other zone would shift them.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        Context context = RuntimeEnvironment.getApplication();
        styler = new ChartStyler(context);
    }

    @After
    public void restore() {
        TimeZone.setDefault(timeZone);
        Locale.setDefault(locale);
    }

    @Test
    public void relativeTimeIsNowWholeHoursOrMinutes() {
        ChartStyler.RelativeTimeFormatter formatter = new ChartStyler.RelativeTimeFormatter();
        assertEquals("now", formatter.getFormattedValue(0f, null));
        // Negative inputs come out as future times with a plus sign: -120 is two whole hours and
        // gives "+2 h", while -30, less than an hour, gives "+30 min".
        assertEquals("+2 h", formatter.getFormattedValue(-120f, null));
        assertEquals("+30 min", formatter.getFormattedValue(-30f, null));
    }

    @Test
    public void valuesAreWholePercentsOrTwoDecimals() {
        // 12.6 rounds to 13 with a percent sign when the flag is true; with false it keeps two
        // decimals and no sign.
        assertEquals("13%", styler.new PercentValueFormatter(true).getFormattedValue(12.6f, null, 0, null));
        assertEquals("12.60", styler.new PercentValueFormatter(false).getFormattedValue(12.6f, null, 0, null));
    }

    @Test
    public void axisTimesCountFromTheirStart() {
        // Day 0 of the epoch was a Thursday.
        assertEquals("Wed, 31.12", new ChartStyler.DayAxisFormatter(0).getFormattedValue(1f, null));
        // A current epoch time ten seconds before midnight stays on its own day.
        assertEquals("Fri, 12.12", new ChartStyler.DayAxisFormatter(1765583990L).getFormattedValue(0f, null));
        // 7200 s with x = 0 is 02:00, before 03:00, so the day is shown; 5 h later it is not.
        assertEquals("Thu, 02:00", new ChartStyler.HourAxisFormatter(7200, true).getFormattedValue(0f, null));
        // Here x of -18000 lands 5 h after the 02:00 start, at 07:00.
        assertEquals("07:00", new ChartStyler.HourAxisFormatter(7200, true).getFormattedValue(-18000f, null));
        // With false, the same moment is shown in 12-hour form with AM.
        assertEquals("07:00 AM", new ChartStyler.HourAxisFormatter(7200, false).getFormattedValue(-18000f, null));

        // Fixes 24-hour output for the TimeOffsetFormatter checks below.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("00:05", styler.new TimeOffsetFormatter(0).getFormattedValue(5f, null));
        // Unlike the day axis start above, which is in seconds, this start is in milliseconds:
        // 1765540920000 ms is 12:02 UTC, and 5 more minutes give 12:07.
        assertEquals("12:07", styler.new TimeOffsetFormatter(1765540920000L).getFormattedValue(5f, null));
    }
}
