/*
 * Immutable pair of a byte array and a boolean; the array reference is stored as given.
 */
package device.probe;

public final class ByteArrayFlag {
    public final byte[] bytes;
    public final boolean flag;

    public ByteArrayFlag(final byte[] bytes, final boolean flag) {
        this.bytes = bytes;
        this.flag = flag;
    }
}
