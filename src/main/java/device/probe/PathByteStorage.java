package device.probe;

import java.io.File;
import java.io.IOException;
import kotlin.io.FilesKt;

/**
 * Keeps each key's bytes in a file of that name in the folder path. A null path (the folder could
 * not be had) makes every read and write fail.
 */
public final class PathByteStorage implements ByteStorage {
    public final String path;

    public PathByteStorage(final String path) {
        this.path = path;
    }

    @Override
    public byte[] read(final String key) throws IOException {
        File file = file(key);
        return file.exists() ? FilesKt.readBytes(file) : null;
    }

    @Override
    public void write(final String key, final byte[] bytes) throws IOException {
        File file = file(key);
        file.getParentFile().mkdirs();
        FilesKt.writeBytes(file, bytes);
    }

    private File file(final String key) throws IOException {
        if (path == null) {
            throw new IOException("no storage folder");
        }
        return new File(path, key);
    }
}
