/*
 * An empty class that declares no fields or methods.
 */
package device.probe;

public final class WrappedSource {
}
