/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionG extends SingletonOption {

    public static final SingletonOptionG INSTANCE = new SingletonOptionG();

    public SingletonOptionG() {
        super(0);
    }
}
