/*
 * Groups eight sources into one immutable object, each assigned once by the constructor and
 * exposed as a public final field. None is checked for null here. Of the sources whose code is
 * shown, ActivityManagerHolder and InputManagerHolder turn a missing manager into an ErrorResult,
 * and CpuInfoSource falls back to CpuInfo.EMPTY.
 */
package device.probe;

public final class DeviceSources {
    public final BasicDeviceSource basicSource;
    public final SystemStats systemStats;
    public final SensorManagerHolder sensorManagerHolder;
    public final InputManagerHolder inputManagerHolder;
    public final ContextHolder contextHolder;
    public final CpuInfoSource cpuInfoSource;
    public final ActivityManagerHolder activityManagerHolder;
    public final EmptyHolder emptyHolder;

    /**
     * All eight parameter types differ, so passing two of them in swapped order fails to compile.
     */
    public DeviceSources(final BasicDeviceSource basicSource, final SystemStats systemStats, final SensorManagerHolder sensorManagerHolder,
                         final InputManagerHolder inputManagerHolder, final ContextHolder contextHolder, final CpuInfoSource cpuInfoSource,
                         final ActivityManagerHolder activityManagerHolder, final EmptyHolder emptyHolder) {
        this.basicSource = basicSource;
        this.systemStats = systemStats;
        this.sensorManagerHolder = sensorManagerHolder;
        this.inputManagerHolder = inputManagerHolder;
        this.contextHolder = contextHolder;
        this.cpuInfoSource = cpuInfoSource;
        this.activityManagerHolder = activityManagerHolder;
        this.emptyHolder = emptyHolder;
    }
}
