package device.probe;

import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One collected signal: its key, its value and its status.
 */
public class JsonWrapper {
    public final String key;
    public final Object value;
    public final ValueStatus status;

    public JsonWrapper(final String key, final Object value, final ValueStatus status) {
        this.key = key;
        this.value = value;
        this.status = status;
    }

    /**
     * The signals as one JSON object: each key with its value (as text when JSON has no form for
     * it), or null when it was not collected.
     */
    public static JSONObject toJson(final List<JsonWrapper> signals) throws JSONException {
        JSONObject json = new JSONObject();
        for (JsonWrapper signal : signals) {
            Object value = signal.status.code == 0 ? JSONObject.wrap(signal.value) : JSONObject.NULL;
            json.put(signal.key, value != null ? value : signal.value.toString());
        }
        return json;
    }

    @Override
    public String toString() {
        return key + " = " + value + " (" + status + ")";
    }
}
