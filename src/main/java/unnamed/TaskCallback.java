package unnamed;

public interface TaskCallback<TResult> {
    void onComplete(e81 task);

    void onCancel();
}
