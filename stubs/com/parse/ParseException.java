// Stand-in for the Parse Android SDK's com.parse.ParseException (not served by any registry): an error with a Parse code.
package com.parse;

/**
 * A failure reported by the in-process Parse stand-in, carrying a Parse-style error code.
 */
public final class ParseException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int SCRIPT_ERROR = 141;
    public static final int USERNAME_MISSING = 200;
    public static final int PASSWORD_MISSING = 201;
    public static final int SESSION_MISSING = 206;
    public static final int UNSUPPORTED_SERVICE = 252;

    private final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
