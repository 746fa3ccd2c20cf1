/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionB extends SingletonOption {

    public static final SingletonOptionB INSTANCE = new SingletonOptionB();

    public SingletonOptionB() {
        super(0);
    }
}
