/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionP extends SingletonOption {

    public static final SingletonOptionP INSTANCE = new SingletonOptionP();

    public SingletonOptionP() {
        super(0);
    }
}
