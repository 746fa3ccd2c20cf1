package device.probe;

/**
 * What a probe gives: an OkResult holding the value, or an ErrorResult holding why there is none.
 */
public abstract class AbstractResultBase {
}
