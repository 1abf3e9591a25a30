// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient (a sign-in service, not on the class path) that SignInHelper holds.
package com.google.android.gms.auth.api.signin;

/**
 * The sign-in client type of {@code SignInHelper.client}. Nothing calls its members, so it has none.
 */
public final class GoogleSignInClient {
}
