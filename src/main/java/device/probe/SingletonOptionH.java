/*
 * SingletonOption with one shared instance, built through the int constructor.
 */
package device.probe;

public final class SingletonOptionH extends SingletonOption {

    public static final SingletonOptionH INSTANCE = new SingletonOptionH();

    public SingletonOptionH() {
        super(0);
    }
}
