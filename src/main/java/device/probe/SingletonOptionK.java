/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionK extends SingletonOption {

    public static final SingletonOptionK INSTANCE = new SingletonOptionK();

    public SingletonOptionK() {
        super(0);
    }
}
