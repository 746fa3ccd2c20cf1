/*
 * ProbeFailure that carries the TimeoutException of a read which did not finish in time.
 */
package device.probe;

import java.util.concurrent.TimeoutException;

public final class TimeoutFailure extends ProbeFailure {

    public TimeoutFailure(final TimeoutException timeoutException) {
        super(timeoutException, 0);
    }
}
