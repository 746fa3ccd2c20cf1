package device.probe;

import java.io.IOException;

/**
 * Bytes kept under keys.
 */
public interface ByteStorage {
    /**
     * The bytes last written under key, or null when none were.
     */
    byte[] read(String key) throws IOException;

    void write(String key, byte[] bytes) throws IOException;
}
