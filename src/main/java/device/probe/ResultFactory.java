package device.probe;

import kotlin.Result;

public final class ResultFactory {
    /**
     * Wraps the value as it is, even a kotlin.Result.Failure: OutcomeMapper.from gives it back.
     */
    public static AbstractResultBase success(final Object value) {
        return new OkResult(value);
    }

    /**
     * Turns what SafeCall or TimeoutRunner gave into a result: a failure becomes an ErrorResult with
     * its exception, a result stays as it is, and any other value becomes an OkResult.
     */
    public static AbstractResultBase of(final Object outcome) {
        if (outcome instanceof Result.Failure) {
            return new ErrorResult(((Result.Failure) outcome).exception);
        }
        return outcome instanceof AbstractResultBase ? (AbstractResultBase) outcome : new OkResult(outcome);
    }
}
