/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionC extends SingletonOption {

    public static final SingletonOptionC INSTANCE = new SingletonOptionC();

    public SingletonOptionC() {
        super(0);
    }
}
