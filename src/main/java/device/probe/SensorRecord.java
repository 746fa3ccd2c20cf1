package device.probe;

/**
 * One sensor as SensorJsonCodec writes it: its name, vendor, version, maximum range, resolution,
 * power, minimum and maximum delay, reporting mode and type.
 */
public final class SensorRecord {
    public final String name;
    public final String vendor;
    public final Number version;
    public final Object maximumRange;
    public final Object resolution;
    public final Object power;
    public final Object minDelay;
    public final Object maxDelay;
    public final Object reportingMode;
    /**
     * The sensor type; 0 (unknown) until set.
     */
    public int type;

    /**
     * defaults is Kotlin's default-argument mask (the type is left at its default) and is not used.
     */
    public SensorRecord(final String name, final String vendor, final Number version, final Object maximumRange, final Object resolution,
                        final Object power, final Object minDelay, final Object maxDelay, final Object reportingMode, final int defaults) {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.maximumRange = maximumRange;
        this.resolution = resolution;
        this.power = power;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.reportingMode = reportingMode;
    }
}
