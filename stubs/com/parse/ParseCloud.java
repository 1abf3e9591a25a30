// Stand-in for the Parse Android SDK's com.parse.ParseCloud (not served by any registry): runs cloud functions registered in process.
package com.parse;

import java.util.HashMap;
import java.util.Map;

import bolts.Task;

/**
 * Calls a cloud function by name. The functions run in process against {@link ParseStore}:
 * "deleteAccount" removes the logged-in user's objects and the user record and answers how many
 * objects it removed. Any other name fails as the server does.
 */
public final class ParseCloud {

    private interface CloudFunction {
        Object call(Map<String, ?> params) throws ParseException;
    }

    private static final Map<String, CloudFunction> FUNCTIONS = new HashMap<>();

    static {
        FUNCTIONS.put("deleteAccount", params -> ParseStore.deleteCurrentUser());
    }

    @SuppressWarnings("unchecked")
    public static <T> Task<T> callFunctionInBackground(final String name, final Map<String, ?> params) {
        final CloudFunction function = FUNCTIONS.get(name);
        if (function == null) {
            return Task.forError(new ParseException(ParseException.SCRIPT_ERROR, "Invalid function: \"" + name + "\""));
        }
        return Task.callInBackground(() -> (T) function.call(params));
    }
}
