/*
 * An empty class with no fields or methods of its own.
 */
package device.probe;

public final class PrimaryService {
}
