/*
 * MarkerBase with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonZero extends MarkerBase {

    public static final SingletonZero INSTANCE = new SingletonZero();

    public SingletonZero() {
        super(0);
    }
}
