package device.probe;

import kotlin.ResultKt;

public final class OutcomeMapper {
    /**
     * The value of an OkResult (which may be a kotlin.Result.Failure), or a kotlin.Result.Failure
     * for an ErrorResult.
     */
    public static Object from(final AbstractResultBase result) {
        if (result instanceof OkResult) {
            return ((OkResult) result).value;
        }
        Object error = ((ErrorResult) result).error;
        return ResultKt.createFailure(error instanceof Throwable ? (Throwable) error : new IllegalStateException(String.valueOf(error)));
    }
}
