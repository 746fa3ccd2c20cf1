/*
 * Holds one WrappedSource, kept as given and not checked for null.
 */
package device.probe;

public final class SourceWrapper {
    public final WrappedSource source;

    public SourceWrapper(final WrappedSource source) {
        this.source = source;
    }
}
