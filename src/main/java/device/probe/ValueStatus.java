package device.probe;

/**
 * How a signal came out: code 0 collected, 1 failed (the value is then the error), -1 none (the
 * source had no value, see NoneSentinel). detail is a source-specific code, 0 when unused.
 */
public class ValueStatus {
    public static final ValueStatus COLLECTED = new ValueStatus(0, 0);
    public static final ValueStatus FAILED = new ValueStatus(1, 0);

    public final int code;
    public final int detail;

    public ValueStatus(final int code, final int detail) {
        this.code = code;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return code == 0 ? "collected" : code == 1 ? "failed" : "none";
    }
}
