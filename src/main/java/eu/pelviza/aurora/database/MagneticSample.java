package eu.pelviza.aurora.database;

/**
 * Timestamped sample of two values.
 */
public final class MagneticSample {
    public long timestamp;
    public float first;
    public float second;

    /**
     * x goes into first and y into second, unchanged.
     */
    public MagneticSample(long currentTimeSeconds, float x, float y) {
        this.timestamp = currentTimeSeconds;
        this.first = x;
        this.second = y;
    }
}
