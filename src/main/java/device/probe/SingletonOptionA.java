/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionA extends SingletonOption {

    public static final SingletonOptionA INSTANCE = new SingletonOptionA();

    public SingletonOptionA() {
        super(0);
    }
}
