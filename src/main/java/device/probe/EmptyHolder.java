/*
 * Declares an empty final class with no fields or methods.
 */
package device.probe;

public final class EmptyHolder {
}
