/*
 * Supplies a client builder for the ApiSpec contract; buildClient casts the options argument to
 * ClientOptions, so any other options type throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientConfig config, Object options, ApiClientHandle.ConnectionListener connectionListener, ApiClientHandle.FailureListener failureListener) {
        ClientOptions clientOptions = (ClientOptions) options;
        throw null;
    }
}
