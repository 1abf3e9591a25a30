/*
 * Starts an AuthManager login after a Google or username sign-in. Each method puts the credentials
 * into a map and stores it, with an auth type, in AuthManager's static fields. Only after both
 * fields are assigned does it call logIn(true), chaining a continuation on the UI thread executor
 * and then a success handler.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import bolts.Task;

import java.util.HashMap;

public final class SignInHelper {
    public GoogleSignInClient client;
    public SignInListener listener;

    public interface SignInListener {
    }

    public final void onGoogleSignedIn(GoogleSignInAccount googleSignInAccount) {
        Log.d("### SignIn", "onSignedIn");
        // Nothing happens without both an account and a listener; the listener is only checked,
        // never called here.
        if (googleSignInAccount != null && this.listener != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("id", googleSignInAccount.getId());
            hashMap.put("id_token", googleSignInAccount.getIdToken());
            AuthManager.authType = "google";
            AuthManager.authData = hashMap;
            AuthManager.logIn(true).continueWithTask(new SignInTaskContinuation(2), Task.UI_THREAD_EXECUTOR).onSuccess(new SignInSuccessHandler(3));
        }
    }

    public final void onUsernameSignedIn(String username, String password) {
        Log.d("### SignIn", "onSignedIn");
        HashMap hashMap = new HashMap();
        hashMap.put("username", username);
        hashMap.put("password", password);
        // The map is built before the listener check but is stored in AuthManager only when a
        // listener is set.
        if (this.listener != null) {
            AuthManager.authType = "username";
            AuthManager.authData = hashMap;
            AuthManager.logIn(true).continueWithTask(new SignInTaskContinuation(2), Task.UI_THREAD_EXECUTOR).onSuccess(new SignInSuccessHandler(3));
        }
    }
}
