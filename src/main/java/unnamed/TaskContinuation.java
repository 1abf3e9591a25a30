/*
 * One Continuation whose behaviour is chosen by kind, with payload cast to the type that kind
 * expects. Kind 0 reports billing setup failures through a message sink. Kinds 1 to 5 pass the
 * payload and task to static ParseObject helpers, and any other kind goes to
 * SettingsCloudFragment.onTestAccountLoginError.
 */
package unnamed;

import com.talvenix.sportsprofile.fragments.settings.SettingsCloudFragment;
import com.parse.ParseObject;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskContinuation implements Continuation {

    public final int kind;
    public final Object payload;

    public TaskContinuation(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0: {
                BillingSetup callback = (BillingSetup) payload;
                // getClass() makes a null payload fail here with NullPointerException.
                callback.getClass();
                if (task.isFaulted()) {
                    // A SetupException's message is shown as it is, and any other error gets a
                    // fixed prefix before its message. Only faulted tasks show anything, and this
                    // kind always returns null.
                    if (task.getError() instanceof BillingSetup.SetupException) {
                        callback.messageSink.showMessage(task.getError().getMessage());
                    } else {
                        callback.messageSink.showMessage("Не удалось подключиться к платёжной системе:\n" + task.getError().getMessage());
                    }
                }
                return null;
            }
            case 1:
                return ParseObject.Z((AtomicBoolean) payload, task);
            case 2:
                return ParseObject.w((ParseObject) payload, task);
            case 3:
                return ParseObject.A((Task) payload, task);
            case 4:
                return ParseObject.M((TaskCompletionSource) payload, task);
            case 5:
                return ParseObject.X((List) payload, task);
            default:
                return SettingsCloudFragment.onTestAccountLoginError((SettingsCloudFragment) payload, task);
        }
    }
}
