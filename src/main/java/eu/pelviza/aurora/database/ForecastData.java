package eu.pelviza.aurora.database;

import java.util.List;

/**
 * Container class for all forecast data.
 */
public final class ForecastData {

    /**
     * Each list is null until a caller assigns it.
     */
    public List<KpReading> kpHour;
    public List<KpReading> kpThreeDay;
    public List<KpReading> kpTwentySevenDay;
    public List<ProbabilityReading> probabilities;

}
