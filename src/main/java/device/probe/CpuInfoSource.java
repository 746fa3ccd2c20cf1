package device.probe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class CpuInfoSource {
    public final File cpuInfoFile = new File("/proc/cpuinfo");

    /**
     * Reads the CPU's model (the first "model name", "Hardware" or "CPU part" line) and counts its
     * "processor" lines; CpuInfo.EMPTY when the file can't be read.
     */
    public static CpuInfo read(final CpuInfoSource source) {
        String model = "";
        int cores = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(source.cpuInfoFile))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                int colon = line.indexOf(':');
                String name = colon < 0 ? "" : line.substring(0, colon).trim();
                if (name.equals("processor")) {
                    cores++;
                } else if (model.isEmpty() && (name.equals("model name") || name.equals("Hardware") || name.equals("CPU part"))) {
                    model = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            return CpuInfo.EMPTY;
        }
        return new CpuInfo(model, cores);
    }
}
