package unnamed;

/**
 * Runnable that delivers one result later. The code and data are fixed at construction and passed
 * on unchanged.
 */
public final class ProfileCallbackTask implements Runnable {
    public final int code;
    public final Object data;
    public final androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback source;

    public ProfileCallbackTask(androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback source, int code, Object data) {
        this.source = source;
        this.code = code;
        this.data = data;
    }

    // hands the result code and its data on to the source's callback
    @Override
    public final void run() {
        this.source.onResultReceived(this.code, this.data);
    }
}
