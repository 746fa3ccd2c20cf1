/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionE extends SingletonOption {

    public static final SingletonOptionE INSTANCE = new SingletonOptionE();

    public SingletonOptionE() {
        super(0);
    }
}
