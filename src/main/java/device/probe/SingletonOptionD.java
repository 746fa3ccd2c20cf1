/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionD extends SingletonOption {

    public static final SingletonOptionD INSTANCE = new SingletonOptionD();

    public SingletonOptionD() {
        super(0);
    }
}
