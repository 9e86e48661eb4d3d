package eu.pelviza.aurora.database;

/**
 * Timestamped sample of two values.
 */
public final class PlasmaSample {
    public long timestamp;
    public float first;
    public float second;

    /**
     * x goes into first and y into second, unchanged.
     */
    public PlasmaSample(long currentTimeSeconds, float x, float y) {
        this.timestamp = currentTimeSeconds;
        this.first = x;
        this.second = y;
    }
}
