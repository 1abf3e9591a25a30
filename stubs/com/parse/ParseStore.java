// Stand-in for the Parse server's data store (not served by any registry): users, sessions and objects kept in process.
package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The in-process "server": user records with their login keys and passwords, the current session
 * user, and the saved objects of each user. Tests read it through {@link #getObjects(ParseUser)}
 * and {@link #hasUser(ParseUser)} and clear it with {@link #reset()}.
 */
public final class ParseStore {
    /** Users by login key: "username:" + name or authType + ":" + id. */
    private static final Map<String, ParseUser> users = new HashMap<>();
    /** Passwords by username login key. */
    private static final Map<String, String> passwords = new HashMap<>();
    /** Saved objects by their owner's object id. */
    private static final Map<String, List<ParseObject>> objects = new HashMap<>();
    private static ParseUser currentUser;

    /** The objects saved for the user, oldest first (a copy; empty for unknown users). */
    public static synchronized List<ParseObject> getObjects(ParseUser user) {
        List<ParseObject> owned = user == null ? null : objects.get(user.objectId);
        return owned == null ? new ArrayList<>() : new ArrayList<>(owned);
    }

    /** Whether the user record is still stored. */
    public static synchronized boolean hasUser(ParseUser user) {
        return users.containsValue(user);
    }

    /** Forgets every user, object and the session. */
    public static synchronized void reset() {
        users.clear();
        passwords.clear();
        objects.clear();
        currentUser = null;
    }

    static synchronized ParseUser currentUser() {
        return currentUser;
    }

    static synchronized ParseUser logIn(String username, String password) throws ParseException {
        if (username == null || username.trim().isEmpty()) {
            throw new ParseException(ParseException.USERNAME_MISSING, "Username cannot be missing or blank");
        }
        if (password == null || password.isEmpty()) {
            throw new ParseException(ParseException.PASSWORD_MISSING, "Password cannot be missing or blank");
        }
        String key = "username:" + username;
        ParseUser user = users.get(key);
        if (user == null) {
            user = createUser(key);
            user.put("username", username);
            passwords.put(key, password);
        } else if (!password.equals(passwords.get(key))) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Invalid username/password.");
        }
        currentUser = user;
        return user;
    }

    static synchronized ParseUser logInWith(String authType, Map<String, String> authData) throws ParseException {
        if (!"google".equals(authType)) {
            throw new ParseException(ParseException.UNSUPPORTED_SERVICE, "This authentication method is unsupported: " + authType);
        }
        Object id = authData == null ? null : authData.get("id");
        Object idToken = authData == null ? null : authData.get("id_token");
        if (id == null || id.toString().isEmpty() || idToken == null || idToken.toString().isEmpty()) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Google auth is invalid for this user.");
        }
        String key = authType + ":" + id;
        ParseUser user = users.get(key);
        if (user == null) {
            user = createUser(key);
        }
        currentUser = user;
        return user;
    }

    static synchronized void logOut() {
        currentUser = null;
    }

    /** Stores a new object under its owner (the current user), or checks that a user still exists. */
    static synchronized void save(ParseObject object) throws ParseException {
        if (object instanceof ParseUser) {
            if (!users.containsValue(object)) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found.");
            }
            return;
        }
        ParseUser owner = object.owner != null ? object.owner : currentUser;
        if (owner == null) {
            throw new ParseException(ParseException.SESSION_MISSING, "No logged-in user to own this object.");
        }
        if (!users.containsValue(owner)) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found.");
        }
        if (object.objectId == null) {
            object.objectId = newObjectId();
            object.owner = owner;
            List<ParseObject> owned = objects.get(owner.objectId);
            if (owned == null) {
                owned = new ArrayList<>();
                objects.put(owner.objectId, owned);
            }
            owned.add(object);
        }
    }

    /** Removes the current user's objects and user record; answers how many objects went. */
    static synchronized Integer deleteCurrentUser() throws ParseException {
        ParseUser user = currentUser;
        if (user == null || !users.containsValue(user)) {
            throw new ParseException(ParseException.SESSION_MISSING, "No logged-in user to delete.");
        }
        List<ParseObject> owned = objects.remove(user.objectId);
        String key = null;
        for (Map.Entry<String, ParseUser> entry : users.entrySet()) {
            if (entry.getValue() == user) {
                key = entry.getKey();
            }
        }
        users.remove(key);
        passwords.remove(key);
        return owned == null ? 0 : owned.size();
    }

    private static ParseUser createUser(String key) {
        ParseUser user = new ParseUser();
        user.objectId = newObjectId();
        users.put(key, user);
        return user;
    }

    private static String newObjectId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }
}
