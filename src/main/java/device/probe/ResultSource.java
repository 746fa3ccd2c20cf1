/*
 * An empty class: it declares no fields or methods.
 */
package device.probe;

public final class ResultSource {
}
