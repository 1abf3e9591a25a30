/*
 * Callback contract that receives a finished Play services Task, or a cancellation.
 */
package unnamed;

public interface TaskCallback<TResult> {
    void onComplete(com.google.android.gms.tasks.Task task);

    void onCancel();
}
