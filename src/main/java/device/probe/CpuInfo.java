package device.probe;

/**
 * The CPU as /proc/cpuinfo describes it: its model and its number of cores.
 */
public record CpuInfo(String model, int cores) {
    public static final CpuInfo EMPTY = new CpuInfo("", 0);
}
