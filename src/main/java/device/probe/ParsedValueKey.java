package device.probe;

public final class ParsedValueKey {
    public static final ParsedValueKey INSTANCE = new ParsedValueKey();

    public String key() {
        return "location";
    }
}
