/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionM extends SingletonOption {

    public static final SingletonOptionM INSTANCE = new SingletonOptionM();

    public SingletonOptionM() {
        super(0);
    }
}
