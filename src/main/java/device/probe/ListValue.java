/*
 * JsonWrapper for the sensor-name list, keyed by ListValueKey's key.
 */
package device.probe;

import java.util.ArrayList;

public final class ListValue extends JsonWrapper {

    public ListValue(final ArrayList list, final ValueStatus status) {
        super(ListValueKey.INSTANCE.key(), list, status);
    }
}
