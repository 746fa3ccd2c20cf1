/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionO extends SingletonOption {

    public static final SingletonOptionO INSTANCE = new SingletonOptionO();

    public SingletonOptionO() {
        super(0);
    }
}
