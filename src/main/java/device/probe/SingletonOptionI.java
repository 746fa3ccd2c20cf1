/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionI extends SingletonOption {

    public static final SingletonOptionI INSTANCE = new SingletonOptionI();

    public SingletonOptionI() {
        super(0);
    }
}
