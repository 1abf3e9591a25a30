// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount (a sign-in service, not on the class path): the signed-in account's id and id token.
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account as SignInHelper reads it: {@code i} is the account id and {@code j}
 * the id token (the shrunk field names the app uses).
 */
public final class GoogleSignInAccount {
    public String i;
    public String j;

    public GoogleSignInAccount(String id, String idToken) {
        this.i = id;
        this.j = idToken;
    }
}
