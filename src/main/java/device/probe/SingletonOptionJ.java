/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionJ extends SingletonOption {

    public static final SingletonOptionJ INSTANCE = new SingletonOptionJ();

    public SingletonOptionJ() {
        super(0);
    }
}
