/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionF extends SingletonOption {

    public static final SingletonOptionF INSTANCE = new SingletonOptionF();

    public SingletonOptionF() {
        super(0);
    }
}
