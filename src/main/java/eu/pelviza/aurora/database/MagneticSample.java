package eu.pelviza.aurora.database;

/**
 * Timestamped solar wind magnetic field sample: Bz and Bt.
 */
public final class MagneticSample {
    public long timestamp;
    public float bz;
    public float bt;

    /**
     * The values are stored unchanged.
     */
    public MagneticSample(long timestamp, float bz, float bt) {
        this.timestamp = timestamp;
        this.bz = bz;
        this.bt = bt;
    }
}
