package device.probe;

import org.json.JSONObject;

/**
 * Reads one field of a JSON object; each gives null when the field is absent, null or of another
 * type.
 */
public final class JsonFields {
    public static Object optValue(final String key, final JSONObject json) {
        Object value = json.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    public static String optString(final String key, final JSONObject json) {
        Object value = optValue(key, json);
        return value instanceof String ? (String) value : null;
    }

    public static Number optNumber(final String key, final JSONObject json) {
        Object value = optValue(key, json);
        return value instanceof Number ? (Number) value : null;
    }
}
