package unnamed;

import com.parse.ParseUser;

import bolts.Continuation;
import bolts.Task;

/**
 * kind picks what the continuation makes of a finished login task.
 */
public final class SignInTaskContinuation implements Continuation {

    public final int kind;

    public SignInTaskContinuation(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            // A failed or cancelled login is passed on as is; a done one goes on with the user.
            case 2:
                if (task.isFaulted() || task.isCancelled()) {
                    return task;
                }
                return Task.forResult(ParseUser.getCurrentUser());
            default:
                throw new IllegalArgumentException("Unknown continuation kind " + kind);
        }
    }
}
