package eu.pelviza.aurora.database;

/**
 * Timestamped solar wind plasma sample: density and speed.
 */
public final class PlasmaSample {
    public long timestamp;
    public float density;
    public float speed;

    /**
     * The values are stored unchanged.
     */
    public PlasmaSample(long timestamp, float density, float speed) {
        this.timestamp = timestamp;
        this.density = density;
        this.speed = speed;
    }
}
