// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount (a sign-in service, not on the class path): the signed-in account's id and id token.
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account as SignInHelper reads it: the account id and the id token.
 */
public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
