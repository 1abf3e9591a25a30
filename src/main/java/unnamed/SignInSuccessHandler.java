package unnamed;

import android.content.Intent;

import com.talvenix.kettlebell.Program;

import bolts.Continuation;
import bolts.Task;

/**
 * kind picks what happens after a successful sign-in.
 */
public final class SignInSuccessHandler implements Continuation {

    public final int kind;

    public SignInSuccessHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            // Tells the screens that the app state changed; the signed-in user is passed on.
            case 3:
                Program.sendBroadcast(new Intent("app.activated"));
                return task.getResult();
            default:
                throw new IllegalArgumentException("Unknown continuation kind " + kind);
        }
    }
}
