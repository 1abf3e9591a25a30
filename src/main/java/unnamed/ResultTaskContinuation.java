package unnamed;

import bolts.Continuation;
import bolts.Task;

/**
 * kind picks what the continuation makes of a finished cloud call.
 */
public final class ResultTaskContinuation implements Continuation {

    public final int kind;

    public ResultTaskContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            // The function succeeded: whatever it answered, the chain goes on with TRUE.
            case 2:
                return Task.forResult(Boolean.TRUE);
            default:
                throw new IllegalArgumentException("Unknown continuation kind " + kind);
        }
    }
}
