/*
 * Builds a SignInApiClient for the ApiSpec contract, casting options to GoogleSignInOptions and
 * both listeners to ConnectionRelay; any other types throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInClientFactory extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientConfig config, Object options, ApiClientHandle.ConnectionListener connectionListener, ApiClientHandle.FailureListener failureListener) {
        return new SignInApiClient(context, looper, config, (GoogleSignInOptions) options, (ConnectionRelay) connectionListener, (ConnectionRelay) failureListener);
    }
}
