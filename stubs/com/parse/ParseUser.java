// Stand-in for the Parse Android SDK's com.parse.ParseUser (not served by any registry): log-in and log-out against the in-process ParseStore.
package com.parse;

import java.util.Map;

import bolts.Task;

/**
 * A user record of the in-process store. Logging in by username creates the user on first use and
 * checks the password afterwards; "google" logins key the user by the account id.
 */
public class ParseUser extends ParseObject {

    ParseUser() {
        super("_User");
    }

    /** The logged-in user, or null. */
    public static ParseUser getCurrentUser() {
        return ParseStore.currentUser();
    }

    public static Task<ParseUser> logInInBackground(final String username, final String password) {
        return Task.callInBackground(() -> ParseStore.logIn(username, password));
    }

    public static Task<ParseUser> logInWithInBackground(final String authType, final Map<String, String> authData) {
        return Task.callInBackground(() -> ParseStore.logInWith(authType, authData));
    }

    public static Task<Void> logOutInBackground() {
        return Task.callInBackground(() -> {
            ParseStore.logOut();
            return null;
        });
    }
}
