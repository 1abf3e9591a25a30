package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseUser;
import com.talvenix.kettlebell.R;

import java.util.Map;

import bolts.Task;

/**
 * Cloud login state: logs in and out on the Parse SDK with the auth type and data set by the
 * caller, and asks for a username and password.
 */
public final class AuthManager {
    /** The "auth" preferences (last sync time), opened by the application. */
    public static SharedPreferences prefs;
    public static String authType;
    public static Map authData;

    public interface CredentialsListener {
        void onCancel();

        void onSuccess(String username, String password);
    }

    public static boolean isLoggedIn() {
        return ParseUser.getCurrentUser() != null;
    }

    /**
     * Logs in with {@link #authType} and {@link #authData} ("username": username and password,
     * else the third-party auth data); when sync is set, the user values are synced afterwards.
     */
    public static Task logIn(boolean sync) {
        if (authType == null || authData == null) {
            return Task.forError(new IllegalStateException("No credentials to log in with."));
        }
        Task<ParseUser> login;
        if ("username".equals(authType)) {
            Object username = authData.get("username");
            Object password = authData.get("password");
            login = ParseUser.logInInBackground(username == null ? null : username.toString(), password == null ? null : password.toString());
        } else {
            login = ParseUser.logInWithInBackground(authType, authData);
        }
        if (!sync) {
            return login;
        }
        return login.onSuccessTask(task -> PreferenceStore.sync());
    }

    public static Task logOut() {
        if (!isLoggedIn()) {
            return Task.forResult(null);
        }
        return ParseUser.logOutInBackground();
    }

    /** A dialog with username and password fields; OK passes both on, Cancel or back cancels. */
    public static void askCredentials(Activity activity, final CredentialsListener listener) {
        final EditText username = new EditText(activity);
        username.setHint(R.string.auth_username);
        username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        username.setSingleLine(true);
        final EditText password = new EditText(activity);
        password.setHint(R.string.auth_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setSingleLine(true);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);
        layout.addView(username);
        layout.addView(password);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.auth_credentials_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSuccess(username.getText().toString().trim(), password.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
