/*
 * Holds one ResultSource, kept as given and not checked for null.
 */
package device.probe;

public final class ResultHolder {
    public final ResultSource source;

    public ResultHolder(final ResultSource source) {
        this.source = source;
    }
}
