package eu.pelviza.aurora.database;

/**
 * Wrapper class for Kp reading with timestamp.
 */
public final class KpReading implements Comparable {

    /**
     * Kp reading value.
     */
    public Double kp;

    /**
     * Unix time in seconds.
     */
    public Long time;

    /**
     * kp -1 and time 0 mark that no reading exists.
     */
    public KpReading() {
        this.kp = -1d;
        time = 0L;
    }

    public KpReading(Double kp, Long time) {
        this.kp = kp;
        this.time = time;
    }

    /**
     * Goes through the decimal string; a null kp throws.
     */
    public final Float getKpAsFloat() {
        return Float.valueOf(kp.toString());
    }

    @Override
    public final int compareTo(Object other) {
        return Double.compare(kp, ((KpReading) other).kp);
    }
}
