/*
 * Holds one probability value and the Unix-second time it is valid for; the no-argument form uses
 * -1 and 0 to mean no data.
 */
package eu.pelviza.aurora.database;

/**
 * Wrapper class for a probability reading.
 */
public final class ProbabilityReading {

    public Integer probability;
    public Long validTime;

    public ProbabilityReading() {
        probability = -1;
        validTime = 0L;
    }

    public ProbabilityReading(Integer probability, Long validTime) {
        this.probability = probability;
        this.validTime = validTime;
    }
}
