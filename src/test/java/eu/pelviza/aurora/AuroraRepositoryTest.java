/*
 * Stores hand-built ForecastData in the fresh repository singleton and checks which readings each
 * getter keeps, which one counts as current and when a refresh is due. Offsets in seconds from now
 * double as the KP values, so an asserted list of values names the surviving readings directly.
 */
package eu.pelviza.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.pelviza.aurora.database.AuroraRepository;
import eu.pelviza.aurora.database.ForecastData;
import eu.pelviza.aurora.database.KpReading;
import eu.pelviza.aurora.database.ProbabilityReading;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AuroraRepositoryTest extends AppTestBase {

    private AuroraRepository store(List<KpReading> hour, List<KpReading> threeDay,
                                   List<KpReading> twentySevenDay, List<ProbabilityReading> probabilities) {
        ForecastData data = new ForecastData();
        data.kpHour = hour;
        data.kpThreeDay = threeDay;
        data.kpTwentySevenDay = twentySevenDay;
        data.probabilities = probabilities;
        AuroraRepository repository = AuroraRepository.getInstance(app);
        repository.storeForecast(data);
        return repository;
    }

    /** Readings at now + each offset in seconds, with the offset as their value. */
    private List<KpReading> kp(long... offsets) {
        List<KpReading> readings = new ArrayList<>();
        for (long offset : offsets) {
            readings.add(new KpReading((double) offset, now + offset));
        }
        return readings;
    }

    private static List<Double> values(List<KpReading> readings) {
        List<Double> values = new ArrayList<>();
        for (KpReading reading : readings) {
            values.add(reading.kp);
        }
        return values;
    }

    @Test
    public void eachListKeepsItsWindowOldestFirst() {
        // The getters drop -960 from the hour list, -10900 from the three-day list, -86500 from
        // the 27-day list and the probability at now - 310. The rest come back oldest first,
        // though they were given out of order. The latest probability expected is 1, valid at now
        // - 290, not 3 at now + 300.
        AuroraRepository repository = store(kp(60, -60, -899, -960), kp(-10700, -10900),
                kp(-86300, -86500), Arrays.asList(new ProbabilityReading(1, now - 290),
                        new ProbabilityReading(2, now - 310), new ProbabilityReading(3, now + 300)));

        assertEquals(Arrays.asList(-899d, -60d, 60d), values(repository.getKpHourList()));
        assertEquals(Arrays.asList(-10700d), values(repository.getKpThreeDayList()));
        assertEquals(Arrays.asList(-86300d), values(repository.getKpTwentySevenDayList()));
        assertEquals(2, repository.getProbabilityList().size());
        assertEquals(1, (int) repository.getLatestProbability().probability);
    }

    @Test
    public void currentKpIsTheNewestPastReadingOfTheLastFifteenMinutes() {
        // -30 is expected over the older -300 and the future 120.
        AuroraRepository repository = store(kp(120, -30, -300), kp(), kp(), new ArrayList<>());
        assertEquals(-30d, repository.getCurrentKpReading().kp, 0);

        // With only a future reading and one 960 seconds old, the reading returned has KP -1.
        repository = store(kp(120, -960), kp(), kp(), new ArrayList<>());
        assertEquals(-1d, repository.getCurrentKpReading().kp, 0);
    }

    @Test
    public void needsRefreshUntilAProbabilityIsValid() {
        // A probability reading at now - 400 needs a refresh; one at now + 60 does not.
        AuroraRepository repository = store(kp(), kp(), kp(),
                Arrays.asList(new ProbabilityReading(40, now - 400)));
        assertTrue(repository.needsRefresh());

        repository = store(kp(), kp(), kp(), Arrays.asList(new ProbabilityReading(40, now + 60)));
        assertFalse(repository.needsRefresh());
    }
}
