/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionN extends SingletonOption {

    public static final SingletonOptionN INSTANCE = new SingletonOptionN();

    public SingletonOptionN() {
        super(0);
    }
}
