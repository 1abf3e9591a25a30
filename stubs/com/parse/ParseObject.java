// Stand-in for the Parse Android SDK's com.parse.ParseObject (not served by any registry): a keyed record saved to the in-process ParseStore.
package com.parse;

import java.util.HashMap;
import java.util.Map;

import bolts.Task;

/**
 * A record of one class with string keys. Saving stores it in {@link ParseStore} under its owner,
 * the user logged in when it is first saved; the store assigns the object id.
 */
public class ParseObject {
    private final String className;
    private final Map<String, Object> data = new HashMap<>();
    volatile String objectId;
    volatile ParseUser owner;

    public ParseObject(String className) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("You must specify a Parse class name when creating a new ParseObject.");
        }
        this.className = className;
    }

    public final String getClassName() {
        return className;
    }

    /** The id the store gave this object when it was first saved; null before that. */
    public final String getObjectId() {
        return objectId;
    }

    public final synchronized void put(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key may not be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("value may not be null.");
        }
        data.put(key, value);
    }

    public final synchronized Object get(String key) {
        return data.get(key);
    }

    /** The value as a String, or null when it is absent or of another type. */
    public final String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The value as a Number, or null when it is absent or of another type. */
    public final Number getNumber(String key) {
        Object value = get(key);
        return value instanceof Number ? (Number) value : null;
    }

    /** Saves on a background thread; fails when no user is logged in to own a new object. */
    public final Task<Void> saveInBackground() {
        return Task.callInBackground(() -> {
            ParseStore.save(this);
            return null;
        });
    }
}
